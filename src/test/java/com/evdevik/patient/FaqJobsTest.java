/*
 * The paid question-and-answer jobs, run as LaunchApp runs the app against the backend stand-in: asking a question
 * from My questions (the identity gate, a category and a picture, a card that pays it, the thread it opens, a
 * follow-up paid by a second card, and the question listed in My questions), reading a published thread (a missing
 * one, collect, share with the day's share reward, the nickname asked before asking), My questions behind its login
 * gate, and the experience articles of the community channel (paging, a tap opens the thread).
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.findText;
import static com.evdevik.patient.JobSteps.inDialog;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdevik.base.manager.UserManager;
import com.evdevik.faq.activity.FaqAskingActivity;
import com.evdevik.faq.activity.FaqDetailActivity;
import com.evdevik.faq.activity.FaqMineActivity;
import com.evdevik.faq.fragment.FaqListFragment;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patients.activity.IdentityAuthActivity;
import com.evdevik.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Each test drives the app through its screens against the server held by WithBackend, registers
 * any backend content and answer counters before the step that needs them, and then waits on the
 * screen it expects next.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqJobsTest extends WithBackend {
    /**
     * The same text is typed on the question screen and then checked as the thread's content and
     * as the title in My questions, so a change here moves all three checks together.
     */
    static final String QUESTION = "化疗后白细胞低，饮食上应该怎么调理？";


    /** A user's first login opens the H5 guide page over the app; the user goes back from it. */
    static Activity leaveGuidePage(Activity current) {
        // Waits, within the 10000 bound, until a web page has been started on top of the given
        // activity.
        current = await(current, 10000, () -> started(WebViewActivity.class));
        // The page is found with last rather than taken from current, so it is closed even when
        // something else came on top first; follow then runs the app for 500 so the screen beneath
        // resumes and is returned.
        last(WebViewActivity.class).finish();
        return LaunchApp.follow(current, 500);
    }

    /** Real-name verification on IdentityAuthActivity, the gate before asking. */
    static Activity verifyIdentity(Activity auth) {
        // Precondition: the caller passes the activity the identity screen actually started, not
        // the screen it came from.
        assertTrue(auth instanceof IdentityAuthActivity);
        // A dialog comes up when the identity screen opens; its right button has to be pressed
        // before the form fields can be filled.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        ((EditText) auth.findViewById(R.id.et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_card)).setText("110101199003071234");
        // The tags load after the screen opens, so the loop waits until at least one is there and
        // then taps the first one.
        ViewGroup cancers = auth.findViewById(R.id.cancer_containers);
        await(auth, 10000, () -> cancers.getChildCount() > 0);
        cancers.getChildAt(0).findViewById(R.id.tag_btn).performClick();
        auth.findViewById(R.id.tv_confirm).performClick();
        // Returns what await hands back once the identity screen is finishing; callers wait on
        // that activity for the screen that follows.
        return await(auth, 10000, auth::isFinishing);
    }

    /** The rows of the screen's list (its header, footer or empty view left out). */
    static int rows(Activity activity) {
        // Expects the screen's list under R.id.recycler_view with a BaseQuickAdapter behind it;
        // any other adapter fails the cast.
        return rows((RecyclerView) activity.findViewById(R.id.recycler_view));
    }

    static int rows(RecyclerView list) {
        // Counts the adapter's data rather than the RecyclerView's children, so header, footer and
        // empty views never change the count and rows that are off screen still do.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String text(Activity activity, int id) {
        // Expects a TextView under the id; any other view type fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The experience channel's list fragment among the fragments of the manager and their children, or null. */
    static FaqListFragment faqList(FragmentManager manager) {
        // Searches depth first: each fragment is checked before its children, and the first match
        // is returned.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof FaqListFragment) {
                return (FaqListFragment) fragment;
            }
            // The channel's list sits inside other fragments, so each child manager is searched as
            // well.
            FaqListFragment found = faqList(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The article list of the experience channel, once its page is made; else null. */
    private static RecyclerView articles(FragmentActivity main) {
        FaqListFragment fragment = faqList(main.getSupportFragmentManager());
        // getView stays null until the fragment has made its view, so that check comes first and
        // requireView is never called too early.
        return fragment == null || fragment.getView() == null ? null : fragment.requireView().findViewById(R.id.recycler_view);
    }

    @Test
    public void askAQuestion() {
        // two free-question cards for a new user: one for the question, one for its follow-up
        BackendTestAccess.setContent(server, "coupons", "[{\"cardId\":\"c-a\",\"cardCategory\":\"faq_card\",\"cardPrice\":990,"
                + "\"skuIds\":[\"s-p0002\"],\"grantOnRegister\":true},{\"cardId\":\"c-b\",\"cardCategory\":\"faq_card\","
                + "\"cardPrice\":990,\"skuIds\":[\"s-p0002\"],\"grantOnRegister\":true}]");
        // Registered before the flow, so the counter starts at 0 and only the follow-up below can
        // raise it to 1.
        AtomicInteger followUps = BackendTestAccess.countAnswers(server, "/oh/api/v2/patientFaq/addAdditional");
        agreeToPrivacy(server);
        // Logged in first: in myQuestions a logged-out start of the same link stops at
        // LoginActivity instead.
        logIn(server);
        Activity mine = await(LaunchApp.start(server.baseUrl(), "starfish://myFaq", 500), 10000,
                () -> started(FaqMineActivity.class));
        assertTrue(mine instanceof FaqMineActivity);

        // The ask button goes through the identity gate before the question screen opens.
        mine.findViewById(R.id.ask_buy_service_tv).performClick();
        Activity current = verifyIdentity(await(mine, 10000, () -> started(IdentityAuthActivity.class)));
        // The hint text shows only once the remaining question count has been loaded, so reading
        // it here confirms that one of the two cards is still available.
        Activity asking = await(current, 10000, () -> started(FaqAskingActivity.class)
                && "您还有1次提问机会".equals(text(last(FaqAskingActivity.class), R.id.tv_hint)));
        // Opens the category picker; the tag at index 1 is the one checked against tv_cancer
        // below.
        asking.findViewById(R.id.rl_cancer).performClick();
        ((ViewGroup) shown(R.id.cancer_containers).findViewById(R.id.cancer_containers)).getChildAt(1)
                .findViewById(R.id.tag_btn).performClick();
        // a picture from the gallery; back from the picker, the chosen category stays
        JobSteps.pickPicture(JobSteps.openGallery(asking, pause(asking).findViewById(R.id.rl_camera)), "report.png");
        // The picture list holds exactly one entry once the gallery pick has been handled.
        await(asking, 10000, () -> rows((RecyclerView) asking.findViewById(R.id.recycler_pic)) == 1);
        // Checked after the gallery round trip, so a category lost while the picker was open would
        // fail here.
        assertEquals("用药咨询", text(asking, R.id.tv_cancer));
        ((EditText) asking.findViewById(R.id.et_content)).setText(QUESTION);
        pause(asking).findViewById(R.id.ll_submit).performClick();

        // One row in the new thread: the question itself, with no answer yet.
        Activity detail = await(asking, 10000, () -> started(FaqDetailActivity.class)
                && rows(last(FaqDetailActivity.class)) == 1);
        assertTrue(asking.isFinishing());
        assertEquals(QUESTION, text(detail, R.id.tv_content));
        // The thread's own author sees the follow-up label here, whereas readAThread sees a
        // different label on another user's thread.
        assertEquals("继续追问", text(detail, R.id.tv_submit));
        assertEquals("no answer yet, nothing to share", View.GONE, detail.findViewById(R.id.rl_share).getVisibility());

        // the follow-up asks for a nickname first (the new user's alias is the phone number)
        pause(detail).findViewById(R.id.rl_submit).performClick();
        // shown returns the dialog holding the nickname field; the follow-up screen opens only
        // after it is confirmed.
        Dialog nickname = shown(R.id.et_warning_dialog_content);
        ((EditText) nickname.findViewById(R.id.et_warning_dialog_content)).setText("小海星");
        nickname.findViewById(R.id.btn_warning_dialog_check).performClick();
        // The follow-up opens a new FaqAskingActivity; comparing it with asking keeps the finished
        // first screen from matching, and the hint shows one question left again, paid by the
        // second card.
        Activity followUp = await(detail, 10000, () -> last(FaqAskingActivity.class) != asking
                && "您还有1次提问机会".equals(text(last(FaqAskingActivity.class), R.id.tv_hint)));
        assertEquals("用药咨询", text(followUp, R.id.tv_cancer));
        // A follow-up keeps the thread's category and hides ll_switch.
        assertEquals(View.GONE, followUp.findViewById(R.id.ll_switch).getVisibility());
        ((EditText) followUp.findViewById(R.id.et_content)).setText("白细胞升上来以后还需要继续忌口吗？");
        followUp.findViewById(R.id.ll_submit).performClick();
        // All three have to hold: the follow-up request reached the server once, its screen
        // closed, and the thread now has two rows (the question and the follow-up).
        detail = await(followUp, 10000, () -> followUps.get() == 1 && followUp.isFinishing()
                && rows(last(FaqDetailActivity.class)) == 2);

        // back in My questions, the question is listed and a tap opens its thread
        detail.finish();
        await(detail, 10000, () -> rows(last(FaqMineActivity.class)) == 1);
        mine = last(FaqMineActivity.class);
        assertEquals(QUESTION, text(mine, R.id.tv_title));
        // last still returns the thread that was just closed, so its topicId becomes the reference
        // for the thread the tap reopens.
        String topicId = last(FaqDetailActivity.class).getIntent().getStringExtra("topicId");
        ((RecyclerView) mine.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The earlier thread is finishing, so the isFinishing check only passes once the newly
        // opened one is on top.
        await(mine, 10000, () -> last(FaqDetailActivity.class) != null && !last(FaqDetailActivity.class).isFinishing());
        assertEquals(topicId, last(FaqDetailActivity.class).getIntent().getStringExtra("topicId"));
    }

    @Test
    public void readAThread() {
        agreeToPrivacy(server);
        // Topic 59999 has no thread on the server, and the app shows a toast instead of a thread;
        // no login is needed to reach it.
        await(LaunchApp.start(server.baseUrl(), "starfish://patientFaq?topicId=59999", 500), 10000,
                () -> ShadowToast.showedToast("该话题不存在或者已被删除"));

        logIn(server);
        // Registered after login, so only the share below can count.
        AtomicInteger shareRewards = BackendTestAccess.countAnswers(server, "/oh/api/patient/integral/dayReward/share");
        Activity detail = await(LaunchApp.start(server.baseUrl(), "starfish://patientFaq?topicId=60001", 500), 10000,
                () -> started(FaqDetailActivity.class));
        // Two rows: the question and its answer, which is why rl_share is visible below.
        detail = await(detail, 10000, () -> rows(last(FaqDetailActivity.class)) == 2);
        assertEquals("肺癌术后三个月，咳嗽一直没有好，需要提前复查吗？", text(detail, R.id.tv_content));
        // Another user's thread offers asking one's own question rather than a follow-up.
        assertEquals("我也要提问", text(detail, R.id.tv_submit));

        detail.findViewById(R.id.rl_collection).performClick();
        detail = pause(detail);
        assertTrue(ShadowToast.showedToast("收藏成功"));

        assertEquals("a thread with an answer can be shared", View.VISIBLE, detail.findViewById(R.id.rl_share).getVisibility());
        detail.findViewById(R.id.rl_share).performClick();
        // inDialog looks for a view with the text in a shown dialog; the share sheet appears a
        // little after the tap.
        detail = await(detail, 10000, () -> inDialog("微信") != null);
        inDialog("微信").performClick();
        // The share reward request reaches the server even though the share itself fails with the
        // toast asserted next.
        detail = await(detail, 10000, () -> shareRewards.get() == 1);
        assertTrue(ShadowToast.showedToast("错误码：2008 错误信息：没有安装应用"));

        pause(detail).findViewById(R.id.rl_submit).performClick();
        // Confirming an empty nickname only shows a toast; the question screen stays closed.
        shown(R.id.btn_warning_dialog_check).findViewById(R.id.btn_warning_dialog_check).performClick();
        assertTrue(ShadowToast.showedToast("昵称不能为空"));
        pause(detail).findViewById(R.id.rl_submit).performClick();
        Dialog nickname = shown(R.id.et_warning_dialog_content);
        ((EditText) nickname.findViewById(R.id.et_warning_dialog_content)).setText("小海星");
        nickname.findViewById(R.id.btn_warning_dialog_check).performClick();
        await(detail, 10000, () -> started(FaqAskingActivity.class));
    }

    @Test
    public void myQuestions() {
        agreeToPrivacy(server);
        // Logged out, the My questions link stops at LoginActivity first.
        Activity login = await(LaunchApp.start(server.baseUrl(), "starfish://myFaq", 500), 10000,
                () -> started(LoginActivity.class));
        // the user types, while MainActivity's startup dialogs read the login state (as JobSteps.logIn waits)
        long typed = System.currentTimeMillis() + 2000;
        // The bound of 3000 is larger than the 2000 wait, so await runs the app until the deadline
        // passes instead of failing first.
        login = await(login, 3000, () -> System.currentTimeMillis() >= typed);
        assertTrue(login instanceof LoginActivity);
        // Registered before login so the case summary request made for My questions is counted.
        AtomicInteger outlines = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/outlineV2");
        // After login the link goes on to My questions, and this user's first login also opens the
        // guide page, which leaveGuidePage closes.
        JobSteps.logInOn(server, login, JobSteps.PHONE);
        Activity mine = await(login, 10000, () -> started(FaqMineActivity.class));
        mine = leaveGuidePage(mine);
        assertTrue(mine instanceof FaqMineActivity);
        assertNotNull("the empty state", findText(mine.getWindow().getDecorView(), "您还没有提过问哦"));
        // Once the outline request is answered, the app runs for 300 more so the summary view is
        // laid out before its visibility is checked.
        Activity first = LaunchApp.follow(await(mine, 10000, () -> outlines.get() > 0), 300);
        assertFalse("no record, no case summary", first.findViewById(R.id.case_summary_ll).isShown());

        // a user with a record and its pictures sees the case summary
        String userId = UserManager.getInstance().getUserId();
        // The record's name is the start of the summary checked below.
        BackendTestAccess.addRecord(server, userId, "张三", RecordJobsTest.ID_CARD, 1);
        // Two pictures, which gives the "2张" ending checked below.
        BackendTestAccess.addRecordPictures(server, userId, 2);
        FaqMineActivity summary = JobSteps.open(server, "starfish://myFaq", FaqMineActivity.class);
        // The summary starts with the record's name and ends with the picture count.
        await(summary, 10000, () -> summary.findViewById(R.id.case_summary).isShown()
                && text(summary, R.id.case_summary).startsWith("张三，") && text(summary, R.id.case_summary).endsWith("已上传病历资料2张"));
    }

    @Test
    public void experienceArticles() {
        // Builds twelve threads with topicIds 61001 to 61012; for i = 12 the topicId is "61012"
        // and the question "经验问题12", as checked at the end; each has a second item with an empty
        // userId holding the answer.
        StringBuilder threads = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            threads.append(i > 1 ? "," : "").append("{\"topicId\":\"").append(61000 + i)
                    .append("\",\"rootMenu\":\"experience\",\"childMenu\":\"experience\",\"items\":[{\"userId\":\"2000")
                    .append(i).append("\",\"alias\":\"病友").append(i).append("\",\"topicContent\":\"经验问题").append(i)
                    .append("\",\"gmtCreate\":\"2024-05-01 08:00:00\"},{\"userId\":\"\",\"topicContent\":\"医生的回答")
                    .append(i).append("\",\"gmtCreate\":\"2024-05-02 08:00:00\"}]}");
        }
        BackendTestAccess.setContent(server, "faqThreads", threads.append("]").toString());
        agreeToPrivacy(server);
        // No login is needed for the channel.
        MainActivity main = last(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        main.findViewById(R.id.tv_channel).performClick();
        // The first page holds 10 of the 12 threads.
        await(main, 10000, () -> articles(main) != null && rows(articles(main)) == 10);

        RecyclerView list = articles(main);
        // Scrolling far past the end loads the next page, which brings the remaining 2.
        list.scrollBy(0, 100000);
        await(main, 10000, () -> rows(list) == 12);

        // Adapter positions here run one ahead of the data, so 1 + 11 is the twelfth thread.
        list.scrollToPosition(1 + 11);
        // Running the app lays out the scrolled rows; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        LaunchApp.follow(main, 300);
        list.findViewHolderForAdapterPosition(1 + 11).itemView.performClick();
        Activity detail = await(main, 10000, () -> started(FaqDetailActivity.class)
                && rows(last(FaqDetailActivity.class)) == 2);
        assertEquals("61012", detail.getIntent().getStringExtra("topicId"));
        assertEquals("经验问题12", text(detail, R.id.tv_content));
    }
}
