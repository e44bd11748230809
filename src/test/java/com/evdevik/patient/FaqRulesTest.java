/*
 * The rules that asking a question rests on, run from the app's start against the backend stand-in and reached from
 * the community's experience channel (its ask button): the 200-character counter, the checks on the content and the
 * category that run after the identity gate, the nine-picture limit (pictures from the record folder), and the price:
 * without a question left or a card that pays one, the question goes to the order screen, which stays unpaid.
 */
package com.evdevik.patient;

import static com.evdevik.patient.FaqJobsTest.faqList;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.FaqJobsTest.rows;
import static com.evdevik.patient.FaqJobsTest.verifyIdentity;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.manager.UserManager;
import com.evdevik.faq.activity.FaqAskingActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patients.activity.IdentityAuthActivity;
import com.evdevik.patients.activity.RecordFoldActivity;
import com.evdevik.user.activity.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Both tests reach the question screen through askFromTheExperienceChannel, so a logged-in user
 * and the channel's ask button are common to them.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqRulesTest extends WithBackend {
    /** Logs in and opens the question screen from the ask button of the community's experience channel. */
    private FaqAskingActivity askFromTheExperienceChannel() {
        agreeToPrivacy(server);
        // logIn returns the main screen, whose community tab is then opened.
        MainActivity main = logIn(server);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
        main.findViewById(R.id.tv_channel).performClick();
        // The fragment and its view both have to exist before the ask button can be looked up.
        await(main, 10000, () -> faqList(main.getSupportFragmentManager()) != null
                && faqList(main.getSupportFragmentManager()).getView() != null);
        faqList(main.getSupportFragmentManager()).requireView().findViewById(R.id.ask_icon).performClick();
        // The question screen counts as open only once its hint view is in the layout.
        return (FaqAskingActivity) await(main, 10000, () -> started(FaqAskingActivity.class)
                && last(FaqAskingActivity.class).findViewById(R.id.tv_hint) != null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void askingChecksTheCounterTheContentTheCategoryAndNinePictures() {
        // a category list that marks no default, so that the user has to choose one
        BackendTestAccess.setContent(server, "faqCategories", "[{\"category\":\"治疗方案\"},{\"category\":\"用药咨询\"}]");
        FaqAskingActivity asking = askFromTheExperienceChannel();
        // Waiting for the hint makes sure the remaining count is loaded before any submit.
        await(asking, 10000, () -> "您还有1次提问机会".equals(text(asking, R.id.tv_hint)));
        EditText content = asking.findViewById(R.id.et_content);
        content.setText("饮食上应该注意什么？");
        // The sample text is 10 characters, so the counter reads 10/200.
        assertEquals("10/200", text(asking, R.id.tv_sum));
        // 250 characters go in, but the field keeps 200 of them and the counter stops at 200/200.
        content.setText(new String(new char[250]).replace('\0', '问'));
        assertEquals(200, content.length());
        assertEquals("200/200", text(asking, R.id.tv_sum));

        content.setText("饮食？");
        // With 3 characters of content the first submit still goes to the identity gate, because
        // the content checks run only after it.
        asking.findViewById(R.id.ll_submit).performClick();
        verifyIdentity(await(asking, 10000, () -> started(IdentityAuthActivity.class)));
        pause(asking).findViewById(R.id.ll_submit).performClick();
        LaunchApp.follow(asking, 1000);
        // After verification the same short text fails the 10-character minimum.
        assertTrue(ShadowToast.showedToast("提问内容不能少于10个字"));
        content.setText("饮食上应该注意什么？");
        pause(asking).findViewById(R.id.ll_submit).performClick();
        LaunchApp.follow(asking, 1000);
        // Ten characters pass the content check; the category check fails, as the list set above
        // marks no default.
        assertTrue(ShadowToast.showedToast("请先选择分类"));

        // Nine pictures in the record folder, exactly the limit.
        BackendTestAccess.addRecordPictures(server, UserManager.getInstance().getUserId(), 9);
        pause(asking).findViewById(R.id.rl_folder).performClick();
        RecordFoldActivity folder = (RecordFoldActivity) await(asking, 10000, () -> started(RecordFoldActivity.class)
                && rows(last(RecordFoldActivity.class)) == 9);
        RecyclerView pictures = folder.findViewById(R.id.recycler_view);
        // Each row's select button is tapped, choosing all nine.
        for (int i = 0; i < 9; i++) {
            pictures.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_select).performClick();
        }
        folder.findViewById(R.id.tv_confirm).performClick();
        // The folder closes and all nine pictures appear on the question screen.
        await(folder, 10000, () -> folder.isFinishing() && rows((RecyclerView) asking.findViewById(R.id.recycler_pic)) == 9);
        pause(asking).findViewById(R.id.rl_camera).performClick();
        // At the limit, the camera button only shows a toast.
        assertTrue(ShadowToast.showedToast("最多只能上传9张图片"));
        // No order screen opened at any step, since the checks stopped every submit.
        assertFalse(started(OrderActivity.class));
    }

    @Test
    public void withoutAQuestionLeftOrACardTheQuestionGoesToTheUnpaidOrder() {
        // An empty card list leaves nothing to pay for a question.
        BackendTestAccess.setContent(server, "coupons", "[]");
        // Counts question requests, expected to stay at 0.
        AtomicInteger questions = BackendTestAccess.countAnswers(server, "/oh/api/v2/patientFaq/add");
        FaqAskingActivity asking = askFromTheExperienceChannel();
        // The price label is read only once it has been set to a price.
        await(asking, 10000, () -> text(asking, R.id.tv_submit_top).startsWith("￥"));
        assertEquals("￥9.90  提问1次", text(asking, R.id.tv_submit_top));
        // With no question left, the remaining-count hint is hidden.
        assertEquals(View.GONE, asking.findViewById(R.id.tv_hint).getVisibility());

        asking.findViewById(R.id.ll_submit).performClick();
        // The identity gate comes first; only after it does the order screen open.
        Activity order = await(verifyIdentity(await(asking, 10000, () -> started(IdentityAuthActivity.class))), 10000,
                () -> started(OrderActivity.class));
        assertEquals("单次提问", text(order, R.id.tv_sku_title));
        assertEquals("(包含1次提问)", text(order, R.id.tv_main_price_content));

        order.finish();
        // Waits until the order screen is fully destroyed, not just finishing.
        await(order, 10000, order::isDestroyed);
        assertFalse("the order stays unpaid, so nothing is asked", asking.isFinishing());
        // Leaving the order unpaid sends no question, and the price label on the question screen
        // stays as before.
        assertEquals(0, questions.get());
        assertEquals("￥9.90  提问1次", text(asking, R.id.tv_submit_top));
    }
}
