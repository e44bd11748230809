/*
 * The video-diary rule of SchemeUtils links: a diary link (diaryDetail or videoDiaryDetail) whose videoSceneType is
 * anything but "pic" opens the video feed on that diary; with "pic", without a scene, or on another link the
 * scene changes nothing.
 */
package com.evdevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilsTest {

    /** The screen the link opens, and the diary it opens on. */
    private static String opens(String link) {
        Application app = RuntimeEnvironment.getApplication();
        SchemeUtils.startIntent(app, link);
        Intent started = shadowOf(app).getNextStartedActivity();
        String diary = started.getStringExtra("sourceDiaryId");
        return started.getComponent().getShortClassName() + (diary == null ? "" : " " + diary);
    }

    @Test
    public void aDiaryLinkWithAVideoSceneOpensTheVideoFeed() {
        assertEquals("com.evdevik.community.activity.CommunityVideoActivity d1", opens("starfish://diaryDetail?diaryId=d1&videoSceneType=recommend"));
        assertEquals("com.evdevik.community.activity.CommunityVideoActivity d2", opens("videoDiaryDetail?diaryId=d2&videoSceneType=topic"));
        assertEquals("com.evdevik.web.activity.WebViewActivity", opens("starfish://diaryDetail?diaryId=d3&videoSceneType=pic"));
        assertEquals("com.evdevik.web.activity.WebViewActivity", opens("starfish://diaryDetail?diaryId=d4"));
        assertEquals("com.evdevik.web.activity.WebViewActivity", opens("starfish://diaryIndex?userId=5&videoSceneType=recommend"));
    }
}
