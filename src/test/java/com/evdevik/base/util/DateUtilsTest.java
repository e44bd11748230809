/*
 * Checks the relative-time labels that the chat, community and message lists show for a
 * "yyyy-MM-dd HH:mm:ss" time (DateUtils.getFormatTime and getFormatTimeVideo), under Robolectric.
 */
package com.evdevik.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a time that many seconds before now with PATTERN, the same form the labels parse
     * back.
     */
    private static String secondsAgo(long seconds) {
        return DateUtils.long2String(System.currentTimeMillis() - seconds * 1000, PATTERN);
    }

    @Test
    public void relativeTimeLabelPicksItsBucketFromTheSecondsElapsed() {
        assertEquals("刚刚", DateUtils.getFormatTime(secondsAgo(30)));
        // 150 seconds gives 2 minutes, so minutes are rounded down (2.5 becomes 2).
        assertEquals("2分钟前", DateUtils.getFormatTime(secondsAgo(150)));
        // 7199 seconds is one second short of two hours and still reads as 1 hour, so hours are
        // rounded down too.
        assertEquals("1小时前", DateUtils.getFormatTime(secondsAgo(7199)));
        assertEquals("2019年03月04日", DateUtils.getFormatTime("2019-03-04 05:06:07"));
    }

    @Test
    public void videoTimeLabelCountsDaysThenFallsBackToTheDottedDate() {
        // Three days and 100 seconds still counts as 3 days.
        assertEquals("3天前", DateUtils.getFormatTimeVideo(secondsAgo(3 * 86400 + 100)));
        assertEquals("2019.03.04", DateUtils.getFormatTimeVideo("2019-03-04 05:06:07"));
    }
}
