/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat, using
 * the default time zone and locale, and builds relative-time labels. The label methods parse
 * "yyyy-MM-dd HH:mm:ss" through str2Long, then choose a bucket from the seconds elapsed. Parse
 * failures yield fallback values (0 or now) instead of exceptions.
 */
package com.evdevik.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * 日期字符串转换为时间戳
     *
     * @param strFormat 日期字符串
     * @param format    格式  eg:yyyy-MM-dd HH:mm
     * @return 时间戳
     */
    public static long str2Long(String strFormat, String format) {
        SimpleDateFormat sdf;
        try {
            // Only ParseException is caught here. An invalid pattern throws
            // IllegalArgumentException to the caller, and a null string throws
            // NullPointerException.
            sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(strFormat);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns 0 on failure. getFormatTime parses on its own so that unparseable text is shown
        // as timeStr.
        return 0;
    }


    /**
     * 时间戳转格式化时间
     *
     * @param timeStamp 时间戳
     * @param format    时间格式
     * @return 格式化时间
     */
    public static String long2String(long timeStamp, String format) {
        SimpleDateFormat sdf;
        String formatTime = "";
        try {
            sdf = new SimpleDateFormat(format);
            // Any exception, including an invalid pattern, leaves the result as "".
            formatTime = sdf.format(new Date(timeStamp));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return formatTime;
    }

    /**
     * 字符串转日期
     *
     * @param strDate
     * @param format
     * @return
     */
    public static Date str2Date(String strDate, String format) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(format);
            return sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns the current time on failure, which callers cannot tell apart from a successful
        // parse.
        return new Date();
    }

    /**
     * 获取相对时间显示string
     *
     * @param timeStr
     * @return
     */
    public static String getFormatTime(String timeStr) {
        try {
            final String pattern = "yyyy-MM-dd HH:mm:ss";
            long lastTime = new SimpleDateFormat(pattern).parse(timeStr).getTime();
            long currentTime = System.currentTimeMillis();
            // Whole seconds elapsed. A future time gives a negative value that fails the first
            // three ranges. For example, -30 falls through to the year test.
            long currentDiff = (currentTime - lastTime) / 1000;
            if (currentDiff < 60 && currentDiff >= 0) {
                return "刚刚";
            } else if (currentDiff >= 60 && currentDiff < 3600) {
                // Integer division floors: 150 s gives "2分钟前" and 7199 s gives "1小时前".
                return (currentDiff / 60) + "分钟前";
            } else if (currentDiff >= 3600 && currentDiff < 86400) {
                return (currentDiff / 3600) + "小时前";
            } else if (new Date(lastTime).getYear() == (new Date()).getYear()) {
                return long2String(lastTime, "MM月dd日 HH:mm");
            }
            return long2String(lastTime, "yyyy年MM月dd日");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 获取相对时间显示string
     *
     * @param timeStr yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getFormatTimeVideo(String timeStr) {
        try {
            final String pattern = "yyyy-MM-dd HH:mm:ss";
            long lastTime = str2Long(timeStr, pattern);
            long currentTime = System.currentTimeMillis();
            long currentDiff = (currentTime - lastTime) / 1000;
            if (currentDiff < 60 && currentDiff >= 0) {
                return "刚刚";
            } else if (currentDiff >= 60 && currentDiff < 3600) {
                return (currentDiff / 60) + "分钟前";
            } else if (currentDiff >= 3600 && currentDiff < 86400) {
                return (currentDiff / 3600) + "小时前";
            } else if (currentDiff >= 86400 && currentDiff < 30 * 24 * 3600) {
                return (currentDiff / 3600 / 24) + "天前";
            }
            // Older or future times keep only the date part with dots: "yyyy-MM-dd HH:mm:ss"
            // becomes "yyyy.MM.dd". A string without a space is returned with its hyphens
            // replaced.
            return timeStr.split(" ")[0].replaceAll("-", ".");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 判断是否同一天
     *
     * @param day1 时间戳1
     * @param day2 时间戳2
     * @return
     */
    public static boolean isSameDay(long day1, long day2) {
        return getSpaceDay(day1, day2) == 0;
    }

    public static long getSpaceDay(long day1, long day2) {
        // Each timestamp is shifted by the default time zone offset and then reduced to whole days
        // since the epoch, so day boundaries fall at local midnight.
        long local1 = day1 + TimeZone.getDefault().getOffset(day1);
        long local2 = day2 + TimeZone.getDefault().getOffset(day2);
        return Math.abs(local2 / 1000 / 60 / 60 / 24 - local1 / 1000 / 60 / 60 / 24);
    }
}
