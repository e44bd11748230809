/*
 * Jobs of the Home tab, run as LaunchApp runs the app against the backend stand-in: browsing Home (menu grid,
 * banner, float icon, and for a logged-in user the message cards and the notice count, each tap opening its scheme,
 * pull to refresh reloading them), the daily sign-in (login first, then the points page; also by its link), the
 * search bar of Home and of Community, and the diary feed with its sort, its next page and a tap on a diary.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.logInOn;
import static com.evdevik.patient.JobSteps.pull;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.faq.activity.FaqMineActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.web.activity.WebViewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Each test starts from agreeToPrivacy against the server held by WithBackend and checks where
 * each tap leads, mostly by the url extra of the web page it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends WithBackend {
    /** Taps the view, runs the app and returns what came on top; the caller goes back from it. */
    private static Activity tap(Activity current, View view) {
        view.performClick();
        // Runs the app for 500 so the started activity is on top before it is returned.
        return LaunchApp.follow(current, 500);
    }

    private static String url(Activity page) {
        return page.getIntent().getStringExtra("url");
    }

    /** Whether a web page with the address was opened since the last start. */
    private static boolean opened(String url) {
        // Compares the whole address, so a page opened with extra parameters does not match.
        return LaunchApp.STARTED.stream().anyMatch(a -> a instanceof WebViewActivity && url.equals(url(a)));
    }

    @Test
    public void browseHomeOpensEachEntrysSchemeAndPullToRefreshReloadsThem() {
        // The float icon links to myIntegral, which is the integral page checked after the float
        // is tapped.
        BackendTestAccess.setContent(server, "float", "{\"icon\":\"{baseUrl}/static/float.png\",\"schema\":\"starfish://myIntegral\"}");
        MainActivity main = (MainActivity) await(agreeToPrivacy(server), 10000, () -> started(MainActivity.class));
        RecyclerView grid = main.findViewById(R.id.recycler_menu);
        // Four grid entries and a visible float mean the Home data has loaded.
        await(main, 10000, () -> grid.getChildCount() == 4 && main.findViewById(R.id.iv_float).isShown());

        // The fourth grid entry opens the clinical_drug page.
        Activity page = tap(main, grid.getChildAt(3));
        assertEquals("/patient/clinical_drug/index.html", url(page));
        page.onBackPressed();
        // After going back, the app runs for 300 so Home is on top again before the next tap.
        page = tap(LaunchApp.follow(page, 300), main.findViewById(R.id.iv_float));
        assertEquals("/patient/app/mine/integral.html#/", url(page));
        page.onBackPressed();
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        // The banner's first slide is the first child of its ViewPager2's first page.
        page = tap(LaunchApp.follow(page, 300), ((ViewGroup) banner.getViewPager2().getChildAt(0)).getChildAt(0));
        assertTrue("myCase asks a logged-out user to log in", page instanceof LoginActivity);
        page.onBackPressed();
        LaunchApp.follow(page, 300);

        logIn(server);
        // After login the app runs for 1500 so the message cards and the notice count load.
        LaunchApp.follow(main, 1500);
        ViewGroup cards = main.findViewById(R.id.ll_root);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertTrue(tap(main, cards.getChildAt(0)) instanceof FaqMineActivity);
        last(FaqMineActivity.class).onBackPressed();
        LaunchApp.follow(main, 300);
        assertEquals("1", ((TextView) main.findViewById(R.id.department_notification_count)).getText().toString());
        page = tap(main, main.findViewById(R.id.department_notification_layout));
        // This address is checked in full, with the server's base and its query.
        assertEquals(server.baseUrl() + "/patient/dtx/noticeList.html?channel=home&hideShare=1", url(page));
        page.onBackPressed();
        LaunchApp.follow(page, 300);

        // Registered before the pull so the reload can be counted; the test waits for at least two
        // answers.
        AtomicInteger resources = BackendTestAccess.countAnswers(server, "/oh/api/client/config/resource/list");
        pull(main.findViewById(R.id.smart_refresh), 100, 350);
        await(main, 10000, () -> resources.get() >= 2);
    }

    @Test
    public void dailySignInOpensTheIntegralPageAfterTheLoginItAsksFor() {
        String signIn = "/patient/app/mine/integral.html#/?type=signIn";
        MainActivity main = (MainActivity) await(agreeToPrivacy(server), 10000, () -> started(MainActivity.class));
        LaunchApp.follow(main, 2000);
        // Logged out, the reward mark is hidden.
        assertEquals("no reward to pick up", View.GONE, main.findViewById(R.id.iv_sign).getVisibility());

        // A logged-out tap on the sign-in image asks for login.
        Activity login = tap(main, main.findViewById(R.id.iv_sign_image));
        assertTrue(login instanceof LoginActivity);
        logInOn(server, login, JobSteps.PHONE);
        // The login the tap asked for leads on to the sign-in page, without another tap.
        await(main, 10000, () -> opened(signIn));
        assertEquals("the stand-in's reward waits", View.VISIBLE, main.findViewById(R.id.iv_sign).getVisibility());

        // The homeSignIn link opens the same page.
        await(LaunchApp.start(server.baseUrl(), "starfish://homeSignIn", 1500), 10000, () -> opened(signIn));
    }

    @Test
    public void searchOpensTheSearchPageOfHomeAndOfCommunityWithoutLogin() {
        MainActivity main = (MainActivity) await(agreeToPrivacy(server), 10000, () -> started(MainActivity.class));
        Activity page = tap(main, main.findViewById(R.id.ll_search));
        assertEquals("/patient/home/search.html#/home?hideLocalNavBar=true", url(page));
        page.onBackPressed();
        LaunchApp.follow(page, 300);

        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        // The community page is the second child of the view pager.
        View community = ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(1);
        page = tap(main, community.findViewById(R.id.ll_search));
        assertEquals("/patient/home/search.html#/community?hideLocalNavBar=true", url(page));
    }

    @Test
    public void diaryFeedSortsByThePickedTagLoadsTheNextPageAndOpensADiary() {
        MainActivity main = (MainActivity) await(agreeToPrivacy(server), 10000, () -> started(MainActivity.class));
        RecyclerView feed = main.findViewById(R.id.fragment_commun_list).findViewById(R.id.recycler_view);
        // Four children: the ads row first, then the diaries.
        await(main, 10000, () -> feed.getChildCount() == 4);
        assertTrue("the ads come first", feed.getChildAt(0).findViewById(R.id.item_banner).isShown());
        // queries records the parameters of each request made after this call, so index 0 is the
        // request the sort makes.
        List<Map<String, String>> asked = BackendTestAccess.queries(server, "/oh/api/community/diary/recommend/list");
        // Emptied so the reload after the sort has no ads row, which leaves 3 children.
        BackendTestAccess.setContent(server, "advertisements", "[]");

        main.findViewById(R.id.ll_sort).performClick();
        LaunchApp.follow(main, 500);
        PopupWindow sort = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView tags = sort.getContentView().findViewById(R.id.recycler_view);
        assertEquals("最新", ((TextView) tags.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        tags.getChildAt(1).performClick();
        await(main, 10000, () -> feed.getChildCount() == 3);
        // The latest tag sends dimension=latest.
        assertEquals("latest", asked.get(0).get("dimension"));
        assertEquals("最新", ((TextView) main.findViewById(R.id.tv_sort)).getText().toString());

        // Pulling up loads page 2, which is empty.
        pull(main.findViewById(R.id.fragment_commun_list).findViewById(R.id.refresh_layout), 300, 50);
        await(main, 10000, () -> feed.getChildCount() == 4);
        assertEquals("2", asked.get(1).get("current"));
        // The empty page ends the list, and its end footer becomes the fourth child.
        assertEquals("the empty next page ends the list", "一  我是有底线的  一",
                ((TextView) ((ViewGroup) feed.getChildAt(3)).getChildAt(0)).getText().toString());

        Activity diary = tap(main, feed.getChildAt(0));
        // Opening a diary builds its address from the server's base.
        assertEquals(server.baseUrl() + "/healthy/dy1?hideLocalNavBar=true", url(diary));
    }
}
