/*
 * Jobs of messages and push, run as LaunchApp runs the app against the backend stand-in: the message centre tab (its
 * conversations with their unread counts, the promo image and the notification banner, pin and hide from a long
 * press, 全部已读 clearing the counts and the tab's badge, a tap opening the conversation), the system messages by
 * their link (a tap marks one read and opens it; the push link opens the newest), and a push message (in the app: the
 * badge refreshes and its dialog opens the pushed link; in the background: a notification whose tap opens it; a
 * vendor channel's click that hands the link on to the start screen).
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.backTo;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.push;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.bean.user.MessageBean;
import com.evdevik.base.manager.UserManager;
import com.evdevik.faq.activity.FaqMineActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.PushClickActivity;
import com.evdevik.patient.activity.WelcomeActivity;
import com.evdevik.user.activity.SysMsgActivity;
import com.evdevik.user.activity.UserCouponActivity;
import com.evdevik.user.fragment.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends WithBackend {
    /** The badge of the messages tab. */
    static TextView badge(MainActivity main) {
        // The messages tab is the child at index 3 of bottom_view, and its tv_red_point is the
        // badge; the Mine tests use index 4 for their tab, so changing the tab order breaks both.
        return ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).findViewById(R.id.tv_red_point);
    }

    /** Runs the app for a second of real time: the message page's buttons take one tap a second. */
    private static void pauseForTap(Activity screen) {
        // The deadline is fixed once, before polling starts, so each check compares the clock with
        // the same instant; the 3000 limit leaves room above the one second being waited.
        long until = System.currentTimeMillis() + 1000;
        await(screen, 3000, () -> System.currentTimeMillis() >= until);
    }

    /** The user leaves the app with back; the system no longer counts it as in the foreground. */
    static void leaveTheApp(MainActivity main) {
        // Back goes first, so the app leaves its screen before the process list is replaced.
        main.onBackPressed();
        // The Robolectric ActivityManager shadow is given a single entry for the app's own package
        // (pid 1, no package list) marked IMPORTANCE_CACHED, so code that reads the running
        // processes finds the app in the background and posts pushes as notifications.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static void longPress(Activity screen, View row) {
        // LaunchApp.follow then lets the app run long enough for the popup menu from the long
        // press to exist before the caller reads getLatestPopupWindow.
        row.performLongClick();
        LaunchApp.follow(screen, 300);
    }

    @Test
    public void messageCentreOpensPinsReadsAllAndHidesAConversation() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        // A new user starts with one unread welcome message, so the badge must show "1" before the
        // tab is opened.
        await(main, 5000, () -> badge(main).isShown() && "1".equals(badge(main).getText().toString()));
        // With notifications off, the page shows its ll_push banner, which is checked and closed
        // further down.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        // The page is found by fragment type, not by tag; get() throws if no MessageFragment was
        // added by the tab tap.
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().requireView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The wait covers both the single conversation row and the promo image (message_toast),
        // since they load separately.
        await(main, 5000, () -> list.getChildCount() == 1 && page.findViewById(R.id.message_toast).isShown());
        View row = list.getChildAt(0);
        assertEquals("系统消息", ((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_message_unread)).getText().toString());

        page.findViewById(R.id.message_toast).performClick();
        Activity guide = LaunchApp.follow(main, 500);
        assertEquals("/patient/user/bindWxAndAttention.html#/", guide.getIntent().getStringExtra("url"));
        backTo(main);
        // This pause sits between the promo tap and the banner's close tap, so the close is not
        // swallowed by the one-tap-a-second limit.
        pauseForTap(main);
        assertTrue(page.findViewById(R.id.ll_push).isShown());
        page.findViewById(R.id.rl_push_close).performClick();
        // Closing sets GONE, not INVISIBLE, so the banner also stops taking up space in the page.
        assertEquals(View.GONE, page.findViewById(R.id.ll_push).getVisibility());

        longPress(main, list.getChildAt(0));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu offers 置顶 because the row is not pinned yet; a pinned row would offer something
        // else.
        assertEquals("置顶", ((TextView) menu.getContentView().findViewById(R.id.is_top)).getText().toString());
        menu.getContentView().findViewById(R.id.is_top).performClick();
        // Each row's tag holds its MessageBean, so the pin is confirmed from the reloaded data
        // (top == 1) and not only from the menu text.
        await(main, 5000, () -> list.getChildCount() == 1 && ((MessageBean) list.getChildAt(0).getTag()).top == 1);

        // This is the second one-a-second pause, between the pin and 全部已读.
        pauseForTap(main);
        page.findViewById(R.id.tv_clear).performClick();
        LaunchApp.follow(main, 300);
        // shown(R.id.dialog_right) finds the confirmation dialog now on screen; its right button
        // confirms clearing all the unread counts.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        // The count on the row and the tab's badge must both disappear, so the clear reaches the
        // main screen as well as the list.
        await(main, 5000, () -> !list.getChildAt(0).findViewById(R.id.tv_message_unread).isShown() && !badge(main).isShown());

        list.getChildAt(0).performClick();
        assertTrue(LaunchApp.follow(main, 500) instanceof SysMsgActivity);
        backTo(main);
        longPress(main, list.getChildAt(0));
        // not_show hides the conversation; the list then drops to zero rows, not just a hidden
        // row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.not_show).performClick();
        await(main, 5000, () -> list.getChildCount() == 0);
    }

    @Test
    public void systemMessagesMarkTheTappedOneReadAndThePushLinkOpensTheNewest() {
        agreeToPrivacy(server);
        logIn(server);
        String userId = UserManager.getInstance().getUserId();
        BackendTestAccess.sendSysMessage(server, userId, "您的提问有了新回复", "starfish://myFaq");
        // The counter rises once for each call the server answers on the read-by-id path, so it
        // counts the marks made as read.
        AtomicInteger reads = BackendTestAccess.countAnswers(server, "/oh/api/message/mine/toReadById");

        Activity screen = LaunchApp.start(server.baseUrl(), "starfish://sysMsg", 1500);
        await(screen, 10000, () -> started(SysMsgActivity.class));
        SysMsgActivity messages = last(SysMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        await(messages, 5000, () -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("您的提问有了新回复", ((TextView) newest.findViewById(R.id.title)).getText().toString());
        // The red point marks the new message as unread before the tap.
        assertTrue(newest.findViewById(R.id.msg_red_point).isShown());
        newest.findViewById(R.id.title).performClick();
        // A single tap both opens the message's own link (FaqMineActivity) and sends exactly one
        // read mark.
        await(messages, 5000, () -> started(FaqMineActivity.class) && reads.get() == 1);
        assertFalse(list.getChildAt(0).findViewById(R.id.msg_red_point).isShown());

        BackendTestAccess.sendSysMessage(server, userId, "新的优惠券", "starfish://myCoupon");
        screen = LaunchApp.start(server.baseUrl(), "starfish://sysMsgPush", 1500);
        await(screen, 10000, () -> started(SysMsgActivity.class) && reads.get() == 2
                && last(SysMsgActivity.class).getIntent().getBooleanExtra("isPush", false));
        // It then opens that newest message's link, the coupons screen.
        await(screen, 5000, () -> started(UserCouponActivity.class));
    }

    /** The notification with the title. */
    private static Notification notification(List<Notification> notifications, String title) {
        // The first notification with that title is taken; if none matches, get() throws, which
        // fails the test.
        return notifications.stream().filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
    }

    @Test
    public void aPushRefreshesTheBadgeAndOpensItsLinkFromItsDialogANotificationOrAVendorClick() throws Exception {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        // Before the push, the badge shows the welcome message alone.
        await(main, 5000, () -> "1".equals(badge(main).getText().toString()));
        // The message is stored on the server first, so the badge refresh set off by the push
        // counts two.
        BackendTestAccess.sendSysMessage(server, UserManager.getInstance().getUserId(), "您的提问有了新回复", "starfish://myFaq");
        // forcePush makes the app in the foreground show a dialog.
        push("{\"title\":\"系统通知\",\"content\":\"您的提问有了新回复\",\"schema\":\"starfish://sysMsgPush\","
                + "\"msgType\":\"SYSTEM\",\"forcePush\":\"true\",\"needLogin\":\"true\"}");
        await(main, 5000, () -> "2".equals(badge(main).getText().toString()) && shown(R.id.dialog_right) != null);
        assertEquals("您的提问有了新回复", ((TextView) shown(R.id.dialog_right).findViewById(R.id.dialog_desc)).getText().toString());
        // The dialog's right button opens sysMsgPush: the list, and then the newest message's
        // link, the FAQ screen.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(main, 5000, () -> started(SysMsgActivity.class) && started(FaqMineActivity.class));
        backTo(main);

        // the user leaves the app; the system no longer counts it as in the foreground
        leaveTheApp(main);
        push("{\"title\":\"问答\",\"content\":\"医生回复了你\",\"schema\":\"starfish://myFaq\",\"msgType\":\"FAQ\",\"forcePush\":\"true\"}");
        // This SYSTEM push has no forcePush, yet in the background it still becomes a
        // notification, as the count of two shows.
        push("{\"title\":\"新的系统消息\",\"content\":\"欢迎\",\"schema\":\"starfish://sysMsg\",\"msgType\":\"SYSTEM\"}");
        List<Notification> notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size());
        // each notification opens its own link: the second one's first
        FaqMineActivity before = last(FaqMineActivity.class);
        SysMsgActivity messages = last(SysMsgActivity.class);
        notification(notifications, "新的系统消息").contentIntent.send();
        await(main, 5000, () -> started(PushClickActivity.class) && last(SysMsgActivity.class) != messages);
        // The sysMsg link opens only the list; the FAQ screen stays the same instance.
        assertTrue(last(FaqMineActivity.class) == before);
        backTo(main);
        notification(notifications, "问答").contentIntent.send();
        await(main, 5000, () -> last(FaqMineActivity.class) != before);
        backTo(main);

        // A vendor channel's click is simulated by starting PushClickActivity with the link in the
        // ext extra as JSON.
        main.startActivity(new Intent(main, PushClickActivity.class).putExtra("ext", "{\"schema\":\"starfish://sysMsg\"}"));
        SysMsgActivity opened = last(SysMsgActivity.class);
        await(main, 5000, () -> last(SysMsgActivity.class) != opened);
        // The link travels on to WelcomeActivity in its scheme extra before the list opens again.
        assertEquals("starfish://sysMsg", last(WelcomeActivity.class).getIntent().getStringExtra("scheme"));
    }
}
