/*
 * The rules the push jobs rest on, run in the app as LaunchApp runs it against the backend stand-in: the messages
 * tab's badge sums the unread counts of every kind; a forced push shows a doctor's message as a popup (which opens the
 * chat), a tip as a toast and anything else as a dialog, but hands a doctor's message to the chat when that chat is
 * open, and an unforced one shows nothing; a push opened while logged out asks for the login first where it needs
 * one, from a notification or from a vendor channel's message.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.backTo;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.logInOn;
import static com.evdevik.patient.JobSteps.push;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.dialog.PushDialog;
import com.evdevik.base.manager.UserManager;
import com.evdevik.chat.activity.ChatDoctorActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.PushClickActivity;
import com.evdevik.patient.activity.WelcomeActivity;
import com.evdevik.user.activity.SysMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * The popup check relies on the latest popup window and its showing state, and the dialog checks
 * on shown, the same way as in MessageJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends WithBackend {
    /**
     * A %s template for a forced DOCRELATION push from the chat with docUserId d1001, the same
     * doctor that chatText writes to; the content is put into the JSON raw, so it must hold no
     * quote or backslash.
     */
    private static final String DOCTOR_PUSH = "{\"title\":\"王医生\",\"content\":\"%s\",\"schema\":\"starfish://docChat?docUserId=d1001\","
            + "\"msgType\":\"DOCRELATION\",\"forcePush\":\"true\"}";

    private static PopupWindow popup() {
        // Robolectric keeps the last popup even after it is dismissed, so callers check isShowing
        // and compare identity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether a text view on screen under the view shows the text. */
    private static boolean hasText(View view, String text) {
        // A match needs equal text through contentEquals, so spans do not matter, and isShown, so
        // every ancestor is visible too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        // The search is depth first and returns at the first match; views that are neither a
        // TextView nor a ViewGroup are skipped.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aForcedPushIsTheDoctorsPopupATipsToastOrADialogButGoesToTheOpenChatAndTheBadgeSumsEveryKind() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        String userId = UserManager.getInstance().getUserId();
        await(main, 5000, () -> "1".equals(MessageJobsTest.badge(main).getText().toString()));
        // One unread doctor message on the server plus the welcome message gives the badge its sum
        // of 2.
        BackendTestAccess.chatText(server, userId, "d1001", true, false, 0, "化验单我看过了");
        push(String.format(DOCTOR_PUSH, "化验单我看过了"));
        await(main, 5000, () -> "2".equals(MessageJobsTest.badge(main).getText().toString())
                && popup() instanceof PushDialog && popup().isShowing());
        PopupWindow doctor = popup();
        assertEquals("化验单我看过了", ((TextView) doctor.getContentView().findViewById(R.id.tv_content)).getText().toString());
        doctor.getContentView().findViewById(R.id.tv_detail).performClick();
        await(main, 5000, () -> started(ChatDoctorActivity.class));
        ChatDoctorActivity chat = last(ChatDoctorActivity.class);
        await(chat, 5000, () -> hasText(chat.getWindow().getDecorView(), "化验单我看过了"));

        // From here on, each poll the chat makes for new messages is counted.
        AtomicInteger polls = BackendTestAccess.countAnswers(server, "/oh/api/dialogue/queryNewMsg");
        BackendTestAccess.chatText(server, userId, "d1001", true, false, 0, "下周按时复查");
        push(String.format(DOCTOR_PUSH, "下周按时复查"));
        // With the chat open, the push is handed to the chat, which polls and shows the new text.
        await(chat, 5000, () -> polls.get() > 0 && hasText(chat.getWindow().getDecorView(), "下周按时复查"));
        // The latest popup is still the first, now closed, so no second popup appeared.
        assertTrue("no second popup over the chat", popup() == doctor && !doctor.isShowing());

        backTo(main);
        LaunchApp.follow(main, 2100);
        push("{\"title\":\"提醒\",\"content\":\"今天记得打卡\",\"msgType\":\"TOAST\",\"forcePush\":\"true\"}");
        // A forced TOAST push shows its content as a toast.
        await(main, 5000, () -> ShadowToast.showedToast("今天记得打卡"));
        // Calls to the badge endpoint are counted from here on.
        AtomicInteger badges = BackendTestAccess.countAnswers(server, "/oh/api/patient/message/readPoint");
        push("{\"title\":\"系统通知\",\"content\":\"不弹出\",\"schema\":\"starfish://sysMsg\",\"msgType\":\"SYSTEM\"}");
        // An unforced push only refreshes the badge, so waiting for that call proves the push was
        // handled before asserting that no dialog appeared.
        await(main, 5000, () -> badges.get() > 0);
        assertNull(shown(R.id.dialog_right));
        push("{\"title\":\"系统通知\",\"content\":\"请查看\",\"schema\":\"starfish://sysMsg\",\"msgType\":\"SYSTEM\",\"forcePush\":\"true\"}");
        await(main, 5000, () -> shown(R.id.dialog_right) != null);
        // dialog_left is the cancel button.
        shown(R.id.dialog_left).findViewById(R.id.dialog_left).performClick();
        assertNull("取消 closes it, so the next push may show its own", shown(R.id.dialog_right));
    }

    @Test
    public void aPushOpenedWhileLoggedOutAsksForTheLoginItNeedsFirst() throws Exception {
        // Only the privacy agreement is accepted and no login is made, so the app runs logged out.
        await(agreeToPrivacy(server), 10000, () -> started(MainActivity.class));
        MainActivity main = last(MainActivity.class);
        LaunchApp.follow(main, 1500);
        main.startActivity(new Intent(main, PushClickActivity.class)
                .putExtra("body", "{\"display_type\":\"notification\",\"extra\":{\"schema\":\"starfish://myFaq\"}}"));
        await(main, 5000, () -> started(LoginActivity.class));
        // The link is kept in WelcomeActivity's scheme extra while the login screen asks for the
        // login.
        assertEquals("starfish://myFaq", last(WelcomeActivity.class).getIntent().getStringExtra("scheme"));
        backTo(main);

        MessageJobsTest.leaveTheApp(main);
        // needLogin is set, so opening this notification while logged out must ask for the login
        // first.
        push("{\"title\":\"系统通知\",\"content\":\"请查看\",\"schema\":\"starfish://sysMsg\",\"msgType\":\"SYSTEM\",\"needLogin\":\"true\"}");
        LoginActivity before = last(LoginActivity.class);
        // This push is the only notification posted in this test, so index 0 is it.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        await(main, 5000, () -> last(LoginActivity.class) != before);
        LoginActivity login = last(LoginActivity.class);
        // The list has not opened yet and waits for the login.
        assertFalse(started(SysMsgActivity.class));
        logInOn(server, login, JobSteps.PHONE);
        // After logging in on that same screen, the held link opens the system messages.
        await(main, 5000, () -> started(SysMsgActivity.class));
    }
}
