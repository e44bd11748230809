/*
 * The chat jobs, run as LaunchApp runs the app against the backend stand-in, each from its link: the chat with a
 * doctor (the dialogue and the doctor's name, a text, a picture from the gallery, a voice clip behind the microphone
 * permission, the doctor's reply that the 10-second poll brings, withdrawing a message, ending the consultation from
 * its banner, the complaint entry), private messages with another patient (the record, the name with the verified
 * mark, the tip to create one's own record, a text and a picture), the dietitian chat that the chat service opens,
 * and the video meeting behind the identity gate.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.inDialog;
import static com.evdevik.patient.JobSteps.pause;
import static com.evdevik.patient.FaqJobsTest.verifyIdentity;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.open;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdevik.base.bean.chat.ChatBean;
import com.evdevik.base.manager.UserManager;
import com.evdevik.chat.activity.ChatDoctorActivity;
import com.evdevik.chat.activity.ChatUserActivity;
import com.evdevik.patients.activity.IdentityAuthActivity;
import com.evdevik.patients.activity.PatientGuideActivity;
import com.evdevik.user.activity.FeedbackHisActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends WithBackend {
    /** The messages the chat screen lists. */
    @SuppressWarnings("unchecked")
    static List<ChatBean> messages(Activity chat) {
        return ((BaseQuickAdapter<ChatBean, ?>) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A long press on the text of the message (the list's hint header comes first); returns the menu it opens. */
    static PopupMenu longPress(Activity chat, int message) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        await(chat, 3000, () -> {
            list.scrollToPosition(message + 1);
            return list.findViewHolderForAdapterPosition(message + 1) != null;
        });
        list.findViewHolderForAdapterPosition(message + 1).itemView.findViewById(R.id.tv).performLongClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static List<String> titles(PopupMenu popup) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            titles.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }


    /** Holds the view down for the given real time (a recording counts real time), then lets it go. */
    private static void hold(Activity current, View view, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long until = System.currentTimeMillis() + millis;
        await(current, millis + 3000, () -> System.currentTimeMillis() >= until);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Whether the video service showed its meeting since the last reset (the stand-in's says it is unavailable). */
    private static boolean meetingShown() {
        return ShadowToast.showedToast("视频会议暂不可用");
    }

    @Test
    public void chatWithADoctor() {
        agreeToPrivacy(server);
        logIn(server);
        String me = UserManager.getInstance().getUserId();
        BackendTestAccess.chatText(server, me, "d1001", true, false, 60, "您好，我是王医生，有什么可以帮您？");
        Activity chat = open(server, "starfish://docChat?docUserId=d1001", ChatDoctorActivity.class);
        assertTrue(chat instanceof ChatDoctorActivity);
        await(chat, 10000, () -> messages(chat).size() == 1 && "王医生".equals(text(chat, R.id.tv_option_title)));

        ((EditText) chat.findViewById(R.id.et_msg)).setText("最近咳嗽加重了");
        chat.findViewById(R.id.fl_send).performClick();
        await(chat, 10000, () -> messages(chat).size() == 2 && text(chat, R.id.et_msg).isEmpty());
        assertEquals("最近咳嗽加重了", messages(chat).get(1).content);

        // a picture from the gallery
        pause(chat).findViewById(R.id.fl_more).performClick();
        pause(chat).findViewById(R.id.ll_menu_pic).performClick();
        ((View) inDialog("从相册中选择").getParent()).performClick();
        await(chat, 5000, () -> started(PictureSelectorActivity.class));
        JobSteps.pickPicture(last(PictureSelectorActivity.class), "picked.png");
        await(chat, 10000, () -> messages(chat).size() == 3);
        assertTrue(messages(chat).get(2).contentType == 2 && messages(chat).get(2).content.contains("/files/"));

        // voice: the microphone is asked for first; once allowed, holding the button records a clip that is sent
        pause(chat).findViewById(R.id.fl_status).performClick();
        View voice = chat.findViewById(R.id.audio_button);
        hold(chat, voice, 100);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        hold(pause(chat), voice, 2500);
        await(chat, 10000, () -> messages(chat).size() == 4);
        assertEquals(11, messages(chat).get(3).contentType);
        assertTrue(JSON.parseObject(messages(chat).get(3).content).getIntValue("duration") >= 1000);

        // the doctor's reply comes with the next poll
        BackendTestAccess.chatText(server, me, "d1001", true, false, 0, "请把最近的血常规发给我");
        await(chat, 12000, () -> messages(chat).size() == 5);

        // the text sent a moment ago is withdrawn
        PopupMenu menu = longPress(chat, 1);
        assertEquals(Arrays.asList("复制", "撤回"), titles(menu));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        ((View) inDialog("确定").getParent()).performClick();
        await(chat, 10000, () -> messages(chat).get(1).contentType == 97);

        // the consultation ends from its banner; the chat then offers a new, paid one
        TextView end = JobSteps.find(chat.findViewById(R.id.banner), RecyclerView.class).getChildAt(0).findViewById(R.id.action);
        assertEquals("结束咨询", end.getText().toString());
        pause(chat);
        end.performClick();
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(chat, 10000, () -> chat.findViewById(R.id.tv_contact).isShown() && !chat.findViewById(R.id.container).isShown());
        assertEquals("向医生发起图文咨询 ￥50元/次", text(chat, R.id.tv_contact));

        tapOpens(pause(chat), R.id.tv_option_right, FeedbackHisActivity.class);
    }

    @Test
    public void privateMessages() {
        agreeToPrivacy(server);
        logIn(server);
        BackendTestAccess.chatText(server, UserManager.getInstance().getUserId(), "200001", false, false, 30, "你好，我也在做化疗");
        Activity chat = open(server, "starfish://privateChat?userId=200001", ChatUserActivity.class);
        assertTrue(chat instanceof ChatUserActivity);
        await(chat, 10000, () -> messages(chat).size() == 1 && "晴天".equals(text(chat, R.id.tv_option_title)));
        assertTrue("the other patient's verified mark", chat.findViewById(R.id.iv_option_title).isShown());
        assertTrue("the user without a record is asked to create one", chat.findViewById(R.id.to_authentication).isShown());

        ((EditText) chat.findViewById(R.id.et_msg)).setText("你好呀，一起加油");
        chat.findViewById(R.id.fl_send).performClick();
        await(chat, 10000, () -> messages(chat).size() == 2);

        // a picture, after the user agrees to the camera and storage use
        pause(chat).findViewById(R.id.fl_more).performClick();
        pause(chat).findViewById(R.id.ll_menu_pic).performClick();
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        ((View) inDialog("从相册中选择").getParent()).performClick();
        await(chat, 5000, () -> started(PictureSelectorActivity.class));
        JobSteps.pickPicture(last(PictureSelectorActivity.class), "picked.png");
        await(chat, 10000, () -> messages(chat).size() == 3);
        assertTrue(messages(chat).get(2).contentType == 2 && messages(chat).get(2).content.contains("/files/"));

        tapOpens(pause(chat), R.id.to_authentication, PatientGuideActivity.class);
    }

    @Test
    public void dietitianChat() {
        agreeToPrivacy(server);
        logIn(server);
        Activity chat = open(server, "starfish://nutritionChat?sceneId=s1", ChatDoctorActivity.class);
        assertTrue(chat instanceof ChatDoctorActivity);
        assertEquals("the scene goes with the chat", "s1", chat.getIntent().getStringExtra("sceneId"));
        await(chat, 10000, () -> "营养师小安".equals(text(chat, R.id.tv_option_title)));

        ((EditText) chat.findViewById(R.id.et_msg)).setText("化疗期间饮食要注意什么？");
        chat.findViewById(R.id.fl_send).performClick();
        await(chat, 10000, () -> messages(chat).size() == 1);
    }

    @Test
    public void videoMeetingBehindTheIdentityGate() {
        agreeToPrivacy(server);
        logIn(server);
        AtomicInteger gates = BackendTestAccess.countAnswers(server, "/oh/api/medicalRecords/mrAuthStatus");
        Activity current = LaunchApp.start(server.baseUrl(), "starfish://videoCallAcceptPage?meetingId=m1", 500);
        current = await(current, 10000, () -> started(IdentityAuthActivity.class));
        await(verifyIdentity(current), 10000, ChatJobsTest::meetingShown);

        // verified now: a one-to-one call passes the gate and goes no further, the next meeting goes straight in
        ShadowToast.reset();
        current = LaunchApp.start(server.baseUrl(), "starfish://videoCallOne2One?meetingId=m2", 500);
        LaunchApp.follow(await(current, 10000, () -> gates.get() == 2), 1000);
        assertFalse(meetingShown());
        current = LaunchApp.start(server.baseUrl(), "starfish://videoCallAcceptPage?meetingId=m3", 500);
        await(current, 10000, ChatJobsTest::meetingShown);
        assertFalse(started(IdentityAuthActivity.class));
    }
}
