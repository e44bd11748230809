/*
 * The server's config and schema table, as the app gets them from the backend stand-in at a start: once the config
 * has turned the schema table on and the table has come, a link that only the table knows (one that the SchemeUtils
 * switch lacks) opens the page the table names instead of asking the user to upgrade the app; so does one opened as
 * a new process starts, before the config request answers, with the last config the server sent.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.util.SPUtils;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
public class ServerConfigJobsTest extends WithBackend {
    @Test
    public void aLinkOnlyTheSchemaTableKnowsOpensTheTablesPage() {
        agreeToPrivacy(server);
        await(last(MainActivity.class), 10000, () -> !TextUtils.isEmpty(SPUtils.getString("SCHEMAS")));

        Activity page = LaunchApp.start(server.baseUrl(), "starfish://dtxNoticeList?channel=home", 2500);

        assertTrue(page instanceof WebViewActivity);
        assertEquals(server.baseUrl() + "/patient/dtx/noticeList.html?channel=home", page.getIntent().getStringExtra("url"));
        assertFalse(ShadowToast.showedToast("请升级app使用该功能"));
    }

    @Test
    public void aTableOnlyLinkAtANewProcessesStartUsesTheLastConfigTheServerSent() {
        agreeToPrivacy(server);
        await(last(MainActivity.class), 10000, () -> !TextUtils.isEmpty(SPUtils.getString("SCHEMAS")));
        // a new process: the config holder is empty until read, the preferences are kept
        LaunchApp.end();
        ReflectionHelpers.setField(BaseApplication.getApp(), "useNew", null);

        Activity page = JobSteps.open(server, "starfish://moreTopicList", WebViewActivity.class);

        assertEquals(server.baseUrl() + "/patient/community/topicList.html", page.getIntent().getStringExtra("url"));
        assertFalse(ShadowToast.showedToast("请升级app使用该功能"));
    }
}
