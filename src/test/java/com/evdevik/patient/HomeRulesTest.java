/*
 * The rules the Home jobs rest on, run in the app as LaunchApp runs it against the backend stand-in: the menu grid
 * and the banner of the last start (kept in HOME_MENU_DATA and HOME_BANNER_DATA) show when the server does not
 * answer, clinical_drug entries hide when the server config's testVersion is part of the app's version name, and
 * picking a sort after the feed's last page starts again from its first page.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.pull;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.util.SPUtils;
import com.evdevik.patient.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends WithBackend {
    @Test
    public void menuAndBannerOfTheLastStartShowWhenTheServerDoesNotAnswer() {
        agreeToPrivacy(server);
        await(last(MainActivity.class), 10000, () -> !TextUtils.isEmpty(SPUtils.getString("HOME_MENU_DATA"))
                && !TextUtils.isEmpty(SPUtils.getString("HOME_BANNER_DATA")));
        server.stop();

        LaunchApp.start(server.baseUrl(), null, 2500);
        MainActivity main = last(MainActivity.class);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recycler_menu)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void clinicalDrugEntriesHideWhenTheVersionNameContainsTheTestVersion() {
        BackendTestAccess.setContent(server, "frameworkConfig", "{\"isUseRecordNew\":false,\"isUseWeb\":true,"
                + "\"isUseChatNew\":false,\"isUseScheme\":true,\"httpTime\":30,\"testVersion\":\"A5\"}");
        agreeToPrivacy(server);
        RecyclerView grid = last(MainActivity.class).findViewById(R.id.recycler_menu);
        await(last(MainActivity.class), 10000, () -> grid.getChildCount() == 3);
        assertFalse(SPUtils.getString("HOME_MENU_DATA").contains("clinical_drug"));
    }

    @Test
    public void aSortPickedAfterTheLastPageReloadsFromTheFirstPage() {
        MainActivity main = (MainActivity) await(agreeToPrivacy(server), 10000, () -> started(MainActivity.class));
        View list = main.findViewById(R.id.fragment_commun_list);
        RecyclerView feed = list.findViewById(R.id.recycler_view);
        SmartRefreshLayout paging = list.findViewById(R.id.refresh_layout);
        await(main, 10000, () -> feed.getChildCount() == 4);
        List<Map<String, String>> asked = BackendTestAccess.queries(server, "/oh/api/community/diary/recommend/list");
        pull(paging, 300, 50);
        await(main, 10000, () -> !paging.isEnableLoadMore());

        main.findViewById(R.id.ll_sort).performClick();
        LaunchApp.follow(main, 500);
        PopupWindow sort = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RecyclerView) sort.getContentView().findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        await(main, 10000, paging::isEnableLoadMore);
        assertEquals("1", asked.get(1).get("current"));
        assertEquals("the ad and the diaries without the end footer", 4, feed.getChildCount());
    }
}
