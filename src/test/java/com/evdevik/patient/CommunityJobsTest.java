/*
 * Community jobs, run as LaunchApp runs the app against the backend stand-in: the Community tab (plaza, channels,
 * followed diaries behind the login, the starfish://community link), following recommended users, the video feed
 * and what a user does on a video, writing a diary, and the links that open a diary, a user's page or a collection.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.util.SPUtils;
import com.evdevik.base.view.DialogWebFragment;
import com.evdevik.base.view.MyJzvdStd;
import com.evdevik.community.activity.CommunityVideoActivity;
import com.evdevik.community.activity.CommunityVideoFullScreenActivity;
import com.evdevik.community.fragment.CommunityChannelFragment;
import com.evdevik.community.fragment.CommunityFocusFragment;
import com.evdevik.community.fragment.CommunityFragment;
import com.evdevik.community.fragment.CommunityListFragment;
import com.evdevik.community.fragment.CommunityPlazaFragment;
import com.evdevik.faq.fragment.FaqListFragment;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Every test reads only what is on screen, the intents of the started activities, or the counts
 * that BackendTestAccess keeps of server answers. Content set with setContent before a screen
 * loads is what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest extends WithBackend {
    /** Taps the Community tab of MainActivity and returns the tab's fragment once it has loaded. */
    private static CommunityFragment openCommunity(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        // Gives the tab time to load its pages before the fragment is looked up.
        LaunchApp.follow(main, 1500);
        return community(main);
    }

    private static CommunityFragment community(MainActivity main) {
        // The Community tab is a top-level fragment of MainActivity. It is found through the
        // activity's own fragment manager, not a child manager.
        return child(main.getSupportFragmentManager(), CommunityFragment.class);
    }

    /** The view of the fragment of that class that the parent holds. */
    private static View child(Fragment parent, Class<? extends Fragment> cls) {
        // requireView throws if the fragment has no view yet, so call this only after the tab or
        // page has loaded.
        return child(parent.getChildFragmentManager(), cls).requireView();
    }

    private static <T extends Fragment> T child(FragmentManager manager, Class<T> cls) {
        // Returns the first fragment of that class in the manager's order. If two fragments share
        // a class, only the first can be reached.
        for (Fragment fragment : manager.getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        // Thrown as an AssertionError, so a missing page shows up as a test failure, not as an
        // error.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static int page(CommunityFragment community) {
        // Reads the Community tab's own pager. The tests use 0 for the plaza, 1 for the channels
        // and 2 for the followed page.
        return ((ViewPager) community.requireView().findViewById(com.evdevik.community.R.id.view_pager)).getCurrentItem();
    }

    /** Agrees to the privacy dialog and logs in (JobSteps.logIn goes back from the H5 guide of a first login). */
    private MainActivity logIn() {
        agreeToPrivacy(server);
        // Returns the MainActivity that JobSteps.logIn ends on.
        return JobSteps.logIn(server);
    }

    /** The texts shown under the view, in layout order. */
    private static String texts(View view) {
        // A hidden view adds nothing, and neither do its children, so a list that is gone reads as
        // the empty string.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each text is followed by a bar. A TextView 晴天 followed by a TextView 关注 gives 晴天|关注|,
        // and the tests compare these joined strings.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first order: a group that is also a TextView puts its own text before its
                // children's.
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void communityTabShowsPlazaChannelsAndFollowedBehindTheLogin() {
        // There is no login in this test, so the tab is checked as a logged-out user until the
        // link at the end.
        MainActivity main = (MainActivity) agreeToPrivacy(server);
        // Waits until the app has stored its SCHEMAS setting before the tab is opened.
        await(main, 10000, () -> !TextUtils.isEmpty(SPUtils.getString("SCHEMAS")));
        CommunityFragment community = openCommunity(main);
        // Without a login the tab opens on the channels page, index 1, not on the plaza.
        assertEquals("the tab opens on the channels", 1, page(community));
        View channels = child(community, CommunityChannelFragment.class);
        // The channel tabs must include 经验 followed directly by 日记.
        assertTrue(texts(channels.findViewById(com.evdevik.community.R.id.tab_layout)).contains("经验|日记|"));
        ViewPager menus = channels.findViewById(com.evdevik.community.R.id.view_pager);
        // The first channel page is the experience menu, held as a FaqListFragment.
        assertTrue("the experience menu", ((FragmentPagerAdapter) menus.getAdapter()).getItem(0) instanceof FaqListFragment);

        community.requireView().findViewById(com.evdevik.community.R.id.tv_plaza).performClick();
        LaunchApp.follow(main, 1500);
        assertEquals(0, page(community));
        View plaza = child(community, CommunityPlazaFragment.class);
        assertTrue(texts(plaza.findViewById(com.evdevik.community.R.id.hot_topic_list)).contains("化疗期间的饮食"));
        assertTrue(texts(plaza.findViewById(com.evdevik.community.R.id.hot_album_list)).contains("抗癌经验合集"));
        // View counts vary, so every "N 阅读|" piece is removed first. What is left is the two video
        // diaries in order, each as its ▶ mark, title and author.
        assertEquals("the video diaries", "▶|复查结果稳定|向日葵|▶|康复操跟练|晴天|",
                texts(plaza.findViewById(com.evdevik.community.R.id.hot_discussion_list)).replaceAll("\\d+ 阅读\\|", ""));
        plaza.findViewById(com.evdevik.community.R.id.more_hot_topic).performClick();
        // follow returns the activity that is on top after the wait, here the web page that lists
        // all topics.
        Activity more = LaunchApp.follow(main, 1000);
        assertTrue(more instanceof WebViewActivity);
        assertEquals(server.baseUrl() + "/patient/community/topicList.html", more.getIntent().getStringExtra("url"));
        more.finish();
        // Lets the finished page close, so that MainActivity is on top again before the next tap.
        LaunchApp.follow(more, 300);

        community.requireView().findViewById(com.evdevik.community.R.id.tv_focus).performClick();
        LaunchApp.follow(main, 500);
        // Tapping the followed page while logged out starts LoginActivity instead, and the pager
        // stays on the plaza.
        assertTrue(started(LoginActivity.class));
        assertEquals("the followed page stays closed", 0, page(community));

        // The link starts a new MainActivity. last picks that newest one, not the one the test
        // began with.
        LaunchApp.start(server.baseUrl(), "starfish://community?tab=square", 3000);
        MainActivity linked = last(MainActivity.class);
        // In the main pager, index 1 is the Community tab. Inside the community pager, index 0 is
        // the plaza.
        assertEquals("the community tab", 1, ((ViewPager) linked.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("the plaza", 0, page(community(linked)));
    }

    /** Opens the 日记 channel, the first one that is not the experience menu, and returns its view. */
    private static View diaryChannel(MainActivity main, CommunityFragment community) {
        // The tab strip's first child holds one view per channel. Child 0 is 经验 and child 1 is 日记,
        // which is clicked next.
        Fragment channels = child(community.getChildFragmentManager(), CommunityChannelFragment.class);
        ((ViewGroup) ((ViewGroup) channels.requireView().findViewById(com.evdevik.community.R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        LaunchApp.follow(main, 1500);
        // Returns the list of the channel just opened, the CommunityListFragment under the
        // channels page.
        return child(channels, CommunityListFragment.class);
    }

    @Test
    public void followingRecommendedUsersChangesTheRelationsAndTheLists() {
        // Logged in, so that following and the followed page are open to this user.
        MainActivity main = logIn();
        CommunityFragment community = openCommunity(main);
        View channel = diaryChannel(main, community);
        RecyclerView strip = channel.findViewById(com.evdevik.community.R.id.user_recommend_list);
        // Two recommended users are shown, each as name, tag and a 关注 button.
        assertEquals("晴天|同病种病友|关注|向日葵|活跃用户|关注|", texts(strip));
        TextView follow = strip.getChildAt(0).findViewById(com.evdevik.community.R.id.add_concern);
        follow.performClick();
        // The button's text changes at once, before the server's answer is followed.
        assertEquals("已关注", follow.getText().toString());
        LaunchApp.follow(main, 500);

        // Asking for other recommendations leaves out the user just followed, so only 向日葵 remains.
        channel.findViewById(com.evdevik.community.R.id.change_user_recommend).performClick();
        LaunchApp.follow(main, 1000);
        assertEquals("the followed user is no longer recommended", "向日葵|活跃用户|关注|", texts(strip));

        community.requireView().findViewById(com.evdevik.community.R.id.tv_focus).performClick();
        LaunchApp.follow(main, 1500);
        // Logged in, the followed page opens at index 2 instead of sending the user to login.
        assertEquals(2, page(community));
        View followed = child(community, CommunityFocusFragment.class);
        // Only 晴天's diaries show: one picture diary and one video with its ▶ mark.
        assertEquals("晴天's diaries", "确诊后的第一个月|晴天|▶|康复操跟练|晴天|",
                texts(followed.findViewById(com.evdevik.community.R.id.recycler_view)).replaceAll("\\d+ 阅读\\|", ""));
    }

    @Test
    public void theThirdPageOfAChannelOffersTheRecommendDialogThatFollowsAllAtOnce() {
        // Builds 21 picture diaries by 晴天, so the list can reach a third page. For i = 1 no comma
        // is added, giving [{"diaryId":"p1","diaryTitle":"日记1",...}; each later entry starts with
        // a comma.
        StringBuilder diaries = new StringBuilder("[");
        for (int i = 1; i <= 21; i++) {
            diaries.append(i > 1 ? "," : "").append("{\"diaryId\":\"p").append(i).append("\",\"diaryTitle\":\"日记").append(i)
                    .append("\",\"diaryType\":\"pic\",\"userId\":\"200001\",\"nickName\":\"晴天\"}");
        }
        BackendTestAccess.setContent(server, "diaries", diaries.append("]").toString());
        // Counts the answers to the one-key follow request from this point on.
        AtomicInteger oneKey = BackendTestAccess.countAnswers(server, "/ps/api/poseidon/community/relation/oneKeyFollowUsers");
        MainActivity main = logIn();
        RecyclerView list = diaryChannel(main, openCommunity(main)).findViewById(com.evdevik.community.R.id.recycler_view);
        // Each scroll far past the bottom loads the next page: page 2, then page 3.
        for (int page = 2; page <= 3; page++) {
            list.scrollBy(0, 100000);
            LaunchApp.follow(main, 1000);
        }
        // Once the third page has loaded, the recommend dialog is up. shown returns the shown
        // dialog that holds this id, and null is checked for next.
        Dialog dialog = JobSteps.shown(com.evdevik.community.R.id.a_key_concern);
        assertNotNull("the recommend dialog", dialog);
        RecyclerView users = dialog.findViewById(com.evdevik.community.R.id.recommend_list);
        assertEquals("张医生|肿瘤内科主任医师|关注|营养师小李|注册营养师|关注|", texts(users));
        // One tap follows every listed user with a single request, so the count is 1.
        dialog.findViewById(com.evdevik.community.R.id.a_key_concern).performClick();
        LaunchApp.follow(main, 1000);
        assertEquals(1, oneKey.get());
        assertEquals("张医生|肿瘤内科主任医师|已关注|营养师小李|注册营养师|已关注|", texts(users));
    }

    @Test
    public void aVideoDiaryLinkOpensTheFeedCountsTheViewsAndGoesFullScreen() {
        logIn();
        // Counts view-count requests. Each video that comes into view adds one.
        AtomicInteger views = BackendTestAccess.countAnswers(server, "/ps/api/poseidon/diary/info/addViewNum");
        Activity feed = LaunchApp.start(server.baseUrl(), "starfish://diaryDetail?diaryId=dy2&videoSceneType=recommend", 3000);
        assertTrue(feed instanceof CommunityVideoActivity);
        RecyclerView videos = feed.findViewById(com.evdevik.community.R.id.rv_video);
        // The feed holds dy2 and one video after it.
        assertEquals("dy2 and the video after it", 2, videos.getAdapter().getItemCount());
        assertTrue(texts(videos.getChildAt(0)).contains("复查结果稳定"));
        // Opening dy2 has counted one view.
        assertEquals(1, views.get());
        assertEquals("the day's viewing reward counts down", View.VISIBLE, feed.findViewById(com.evdevik.community.R.id.sign_view).getVisibility());

        // Moving to the second video counts a second view.
        videos.scrollToPosition(1);
        LaunchApp.follow(feed, 500);
        assertEquals(2, views.get());
        // The page at position 1 is bound once the scroll has been followed, so its views can be
        // read.
        View page = videos.getLayoutManager().findViewByPosition(1);
        assertTrue(texts(page).contains("康复操跟练"));
        // a drag of the seek bar shows the time it leads to in the middle of the picture
        MyJzvdStd player = page.findViewById(com.evdevik.community.R.id.jz_video);
        // Calls the seek bar's callbacks directly, in the order a drag would.
        player.onStartTrackingTouch(player.progressBar);
        assertEquals(View.VISIBLE, player.time_layout.getVisibility());
        player.onStopTrackingTouch(player.progressBar);
        assertEquals(View.GONE, player.time_layout.getVisibility());
        // The full-screen button passes the title and the video's url on to the new activity.
        page.findViewById(com.evdevik.community.R.id.video_to_full).performClick();
        Activity full = LaunchApp.follow(feed, 500);
        assertTrue(full instanceof CommunityVideoFullScreenActivity);
        assertEquals("康复操跟练", full.getIntent().getStringExtra("title"));
        // The second video's file is dy3, the diary after dy2 in the feed.
        assertTrue(full.getIntent().getStringExtra("url").endsWith("/media/dy3.mp4"));
    }

    /** Opens the video feed on the diary by its link; returns the feed's first page. */
    private View openVideo(String diaryId) {
        // Each call starts the app again with the link, so a second call gives a new feed. Callers
        // that need the activity use last to get the newest one.
        Activity feed = LaunchApp.start(server.baseUrl(), "starfish://diaryDetail?diaryId=" + diaryId + "&videoSceneType=recommend", 3000);
        assertTrue(feed instanceof CommunityVideoActivity);
        // Only position 0, the linked diary, is read, since it is the page bound on opening.
        return ((RecyclerView) feed.findViewById(com.evdevik.community.R.id.rv_video)).getLayoutManager().findViewByPosition(0);
    }

    private static String text(View page, int id) {
        // Throws a ClassCastException if the id does not belong to a TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void likeFavouriteFollowCommentAndRewardAVideo() {
        logIn();
        View page = openVideo("dy2");
        CommunityVideoActivity feed = last(CommunityVideoActivity.class);
        // A double tap likes the video. The count shown afterwards comes from the server.
        JobSteps.doubleTap(page);
        LaunchApp.follow(feed, 500);
        assertEquals("the server's count with this like", "9", text(page, com.evdevik.community.R.id.video_jiayou_count));
        // With the like already given, a tap on the like button takes it back (9 to 8), and the
        // next tap gives it again (8 to 9).
        page.findViewById(com.evdevik.community.R.id.video_jiayou).performClick();
        LaunchApp.follow(feed, 500);
        assertEquals("8", text(page, com.evdevik.community.R.id.video_jiayou_count));
        page.findViewById(com.evdevik.community.R.id.video_jiayou).performClick();
        LaunchApp.follow(feed, 500);
        assertEquals("9", text(page, com.evdevik.community.R.id.video_jiayou_count));
        // Favouriting raises the favourite count to 3.
        page.findViewById(com.evdevik.community.R.id.video_collect).performClick();
        LaunchApp.follow(feed, 500);
        assertEquals("3", text(page, com.evdevik.community.R.id.video_collect_count));
        // Following the author hides the follow button.
        page.findViewById(com.evdevik.community.R.id.add_concern).performClick();
        LaunchApp.follow(feed, 500);
        assertEquals(View.GONE, page.findViewById(com.evdevik.community.R.id.add_concern).getVisibility());

        page.findViewById(com.evdevik.community.R.id.video_comment).performClick();
        LaunchApp.follow(feed, 300);
        // Comments open in a web dialog under the tag webDialog, loading the comment page for dy2.
        DialogWebFragment comments = (DialogWebFragment) feed.getSupportFragmentManager().findFragmentByTag("webDialog");
        assertTrue(comments.getArguments().getString("url").startsWith(server.baseUrl() + "/patient/community/comment.html?"));
        assertTrue(comments.getArguments().getString("url").contains("diaryId=dy2"));
        // Dismissed, so that the next tap reaches the page.
        comments.dismiss();

        page.findViewById(com.evdevik.community.R.id.video_share).performClick();
        // On a page this id is the reward icon (see shareButton). Its dialog shows the user's
        // remaining balance before confirming.
        Dialog reward = JobSteps.shown(com.evdevik.community.R.id.video_admire_confirm);
        assertEquals("剩余海星：12", ((TextView) reward.findViewById(com.evdevik.community.R.id.video_hx_count)).getText().toString());
        reward.findViewById(com.evdevik.community.R.id.video_admire_confirm).performClick();
        // Gives the reward request 2500 ms before the reward count is read.
        LaunchApp.follow(feed, 2500);
        assertEquals("2", text(page, com.evdevik.community.R.id.video_share_count));
        page.findViewById(com.evdevik.community.R.id.video_share).performClick();
        // A second reward is refused with a toast.
        assertTrue(ShadowToast.showedToast("您已赞赏过"));

        // the server holds what was done: the feed opened again shows it
        page = openVideo("dy2");
        // Reopened, the feed shows the like and its count, the favourite, the follow and the
        // reward as the server kept them.
        assertEquals("9", text(page, com.evdevik.community.R.id.video_jiayou_count));
        assertTrue(page.findViewById(com.evdevik.community.R.id.video_jiayou).isSelected());
        assertTrue(page.findViewById(com.evdevik.community.R.id.video_collect).isSelected());
        assertEquals(View.GONE, page.findViewById(com.evdevik.community.R.id.add_concern).getVisibility());
        assertTrue(page.findViewById(com.evdevik.community.R.id.video_share).isSelected());
    }

    /** The feed's own share button (the pages hold a reward icon of the same id). */
    private static View shareButton(Activity feed) {
        // The share button is a sibling of the list in the list's parent, so only the parent's
        // direct children are searched. A findViewById on the activity could return a page's
        // reward icon, which has the same id.
        ViewGroup screen = (ViewGroup) feed.findViewById(com.evdevik.community.R.id.rv_video).getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == com.evdevik.community.R.id.video_share) {
                return screen.getChildAt(i);
            }
        }
        throw new AssertionError("no share button");
    }

    /** A user's long press on the playing video. */
    private static void longPress(View page) {
        // The touches go to the player's surface, where the long press is picked up.
        View surface = page.findViewById(cn.jzvd.R.id.surface_container);
        long now = SystemClock.uptimeMillis();
        // Presses down at (50, 50). Then 800 ms of the app's time pass before the up event.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        LaunchApp.follow((Activity) page.getContext(), 800);
        // The up event is stamped 800 ms after the down event, matching the time that was
        // followed.
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void notInterestedReportAndShareAVideoAndABlockingAuthor() {
        logIn();
        openVideo("dy2");
        CommunityVideoActivity feed = last(CommunityVideoActivity.class);
        RecyclerView videos = feed.findViewById(com.evdevik.community.R.id.rv_video);
        // The second video, dy3, is the one marked as not interesting.
        videos.scrollToPosition(1);
        LaunchApp.follow(feed, 500);
        longPress(videos.getLayoutManager().findViewByPosition(1));
        Dialog notInterested = JobSteps.shown(com.evdevik.community.R.id.video_no_like_reason_lose);
        assertNotNull("the not-interested dialog", notInterested);
        notInterested.findViewById(com.evdevik.community.R.id.video_no_like_reason_lose).performClick();
        // Waits for the feedback request before checking its toast.
        LaunchApp.follow(feed, 2500);
        assertTrue(ShadowToast.showedToast("反馈成功，将减少此类视频的推荐"));

        // Counts share-code requests from here, after the first feed was used.
        AtomicInteger shareCodes = BackendTestAccess.countAnswers(server, "/oh/api/share/createShareCode");
        openVideo("dy2");
        feed = last(CommunityVideoActivity.class);
        // Reopened, the feed leaves out the video marked as not interesting, so only dy2 is left.
        assertEquals("dy3 is left out now", 1, ((RecyclerView) feed.findViewById(com.evdevik.community.R.id.rv_video)).getAdapter().getItemCount());
        // The share button asks the server for a share code and then shows the action dialog.
        shareButton(feed).performClick();
        LaunchApp.follow(feed, 500);
        assertEquals(1, shareCodes.get());
        // Report, then a reason, opens the report page with dy2 as the target.
        JobSteps.shown(com.evdevik.community.R.id.video_tipoff).findViewById(com.evdevik.community.R.id.video_tipoff).performClick();
        LaunchApp.follow(feed, 500);
        JobSteps.shown(com.evdevik.community.R.id.video_tipoff_tort).findViewById(com.evdevik.community.R.id.video_tipoff_tort).performClick();
        Activity report = LaunchApp.follow(feed, 500);
        assertTrue(report instanceof WebViewActivity);
        String reportUrl = report.getIntent().getStringExtra("url");
        assertTrue(reportUrl, reportUrl.startsWith(server.baseUrl() + "/patient/community/report.html?") && reportUrl.contains("targetId=dy2"));
        report.finish();
        // Closing the report page returns to the feed for the next share.
        LaunchApp.follow(report, 2500);

        shareButton(feed).performClick();
        LaunchApp.follow(feed, 500);
        // The first share target fails in the test run, with the error toast checked next.
        JobSteps.shown(com.evdevik.community.R.id.video_share_wechat).findViewById(com.evdevik.community.R.id.video_share_wechat).performClick();
        LaunchApp.follow(feed, 500);
        assertTrue("the share stand-in has no WeChat", ShadowToast.showedToast("错误码：2008 错误信息：没有安装应用"));
        shareButton(feed).performClick();
        LaunchApp.follow(feed, 500);
        // Sharing to friends opens a web page with the diary's id.
        JobSteps.shown(com.evdevik.community.R.id.video_share_friend).findViewById(com.evdevik.community.R.id.video_share_friend).performClick();
        Activity friends = LaunchApp.follow(feed, 500);
        assertTrue(friends instanceof WebViewActivity);
        String shareUrl = friends.getIntent().getStringExtra("url");
        assertTrue(shareUrl, shareUrl.startsWith(server.baseUrl() + "/patient/community/share.html?") && shareUrl.contains("id=dy2"));

        // Set before the feed is reopened, so that the new feed reads it. Its share button then
        // shows only a toast, not the dialog.
        BackendTestAccess.setContent(server, "blackUsers", "[\"200002\"]");
        openVideo("dy2");
        feed = last(CommunityVideoActivity.class);
        shareButton(feed).performClick();
        assertTrue(ShadowToast.showedToast("您已被对方拉黑"));
        assertNull("no share dialog", JobSteps.shown(com.evdevik.community.R.id.video_share_wechat));
    }

    /** A video diary of the stand-in's first user, the one JobSteps logs in. */
    private static String ownVideo(String diaryId, String status) {
        // The diary's file is named after its id, so my1 gives .../media/my1.mp4. The status
        // decides what the owner is offered.
        return "{\"diaryId\":\"" + diaryId + "\",\"diaryTitle\":\"我的视频\",\"diaryType\":\"video\",\"userId\":\"100001\",\"status\":\""
                + status + "\",\"files\":[{\"fileType\":\"video\",\"url\":\"{baseUrl}/media/" + diaryId + ".mp4\"}]}";
    }

    @Test
    public void theOwnerRecallsEditsAndDeletesTheirVideo() {
        // Two diaries of the logged-in user: my1 still being checked (审核中) and my2 released.
        BackendTestAccess.setContent(server, "diaries", "[" + ownVideo("my1", "checking") + "," + ownVideo("my2", "released") + "]");
        logIn();
        View page = openVideo("my1");
        assertEquals("审核中", text(page, com.evdevik.community.R.id.video_status_text));
        // The status action recalls the diary into the edit page and closes the feed.
        page.findViewById(com.evdevik.community.R.id.video_status_do).performClick();
        Activity edit = LaunchApp.follow(last(CommunityVideoActivity.class), 500);
        assertTrue(edit instanceof WebViewActivity);
        assertEquals(server.baseUrl() + "/patient/community/edit.html?diaryId=my1", edit.getIntent().getStringExtra("url"));
        assertTrue(last(CommunityVideoActivity.class).isFinishing());

        openVideo("my1");
        // Reopened, my1 shows no status bar, because it was recalled.
        assertEquals("recalled", View.GONE, last(CommunityVideoActivity.class).findViewById(com.evdevik.community.R.id.video_status_layout).getVisibility());

        openVideo("my2");
        CommunityVideoActivity feed = last(CommunityVideoActivity.class);
        // On the user's own video the share dialog offers edit and delete but no report.
        shareButton(feed).performClick();
        LaunchApp.follow(feed, 500);
        Dialog actions = JobSteps.shown(com.evdevik.community.R.id.video_delete);
        assertEquals(View.GONE, actions.findViewById(com.evdevik.community.R.id.video_tipoff).getVisibility());
        assertEquals(View.VISIBLE, actions.findViewById(com.evdevik.community.R.id.video_edit).getVisibility());
        actions.findViewById(com.evdevik.community.R.id.video_delete).performClick();
        // Confirms the deletion in the app's confirm dialog.
        JobSteps.shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        LaunchApp.follow(feed, 500);
        assertTrue(ShadowToast.showedToast("删除成功"));
        // With my2 deleted and nothing left to show, the feed closes.
        assertTrue("nothing left to show", feed.isFinishing());

        openVideo("my2");
        // Opening the deleted diary again only shows a toast.
        assertTrue(ShadowToast.showedToast("视频不见了"));
    }

    @Test
    public void thePlusButtonWritesADiaryOnTheEditPageWithANewId() {
        MainActivity main = logIn();
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(2).performClick();
        // The bottom bar's third child is the + button. shown finds its dialog by the community
        // entry.
        Dialog add = JobSteps.shown(R.id.ll_community);
        assertNotNull("the + dialog", add);
        add.findViewById(R.id.ll_community).performClick();
        Activity edit = LaunchApp.follow(main, 1000);
        assertTrue(edit instanceof WebViewActivity);
        String url = edit.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/patient/community/edit.html?") && url.contains("editType=add"));
        // The new diary's id is made by the server: d followed by digits.
        assertTrue("the id the server made", url.matches(".*diaryId=d\\d+.*"));
        // The dialog closes once an entry has been chosen.
        assertFalse(add.isShowing());
    }

    /** Starts the app with the link: the web page it opens loads the address (before the signing parameters). */
    private void assertOpens(String link, String address) {
        // Waits 2500 ms so that the web page has loaded its url.
        Activity page = LaunchApp.start(server.baseUrl(), link, 2500);
        assertTrue(page instanceof WebViewActivity);
        // Robolectric's shadow keeps the last url the WebView was told to load.
        String loaded = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // Only a prefix is checked, because parameters are appended after the address.
        assertTrue(loaded, loaded.startsWith(address));
    }

    /**
     * Searches the view tree depth-first. Returns null when no WebView is found.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The loop condition also stops at any view that is not a group, so leaves are never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void diaryUserAndCollectionLinksOpenTheirPages() {
        // No login in this test, so these links open their pages without one.
        agreeToPrivacy(server);
        // A diary link opens that diary's page under /healthy. Each address asks the page to hide
        // its own nav bar.
        assertOpens("starfish://diaryDetail?diaryId=dy1", server.baseUrl() + "/healthy/dy1?hideLocalNavBar=true&");
        assertOpens("starfish://diaryIndex?userId=200001", server.baseUrl() + "/patient/community/index.html#/user/info/200001?hideLocalNavBar=true&");
        assertOpens("starfish://collectionDetail?collectionId=col1",
                server.baseUrl() + "/patient/community/index.html#/collection/detail/col1?hideLocalNavBar=true&");
    }
}
