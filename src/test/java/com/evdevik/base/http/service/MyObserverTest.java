/*
 * Checks how MyObserver hands each result code of a request to its path: the success codes to the
 * view's onSuccess, a lost session to logout or the login screen, an outdated app to the update
 * dialog, and any other code to a toast of the message plus onError with a null throwable.
 */
package com.evdevik.base.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.base.servicemanager.ServiceManager;
import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.R;
import com.evdevik.base.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The Robolectric runner supplies the toasts, dialogs, started activities and main looper that
 * these checks read back through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyObserverTest {

    /**
     * JUnit builds a new test instance for each test method, so calls and received start empty in
     * every test.
     */
    private final RecordingView view = new RecordingView();

    /**
     * Only the code and message change between cases and the data is always "data", so where a
     * result goes can rest only on its code.
     */
    private static HttpResult<String> result(String code, String msg) {
        HttpResult<String> result = new HttpResult<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData("data");
        return result;
    }

    @After
    public void letTheToastExpire() {
        // Runs the main looper forward four simulated seconds, so delayed tasks a test left
        // pending, such as a toast's timeout, are run before the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void successCodesReachOnSuccessWithTheTypeAndResult() {
        // "SUCCESS" and "00000" are both success codes.
        HttpResult<String> success = result("SUCCESS", "");
        HttpResult<String> zeros = result("00000", "");
        // Each observer gets its own type, 7 and 8, which onSuccess must hand back unchanged.
        new MyObserver<String>(7, view).onNext(success);
        new MyObserver<String>(8, view).onNext(zeros);

        assertEquals(List.of("success 7", "success 8"), view.calls);
        // assertSame shows that the view gets the very HttpResult passed to onNext.
        assertSame(success, view.received.get(0));
        assertSame(zeros, view.received.get(1));
    }

    @Test
    public void otherCodesToastTheMessageAndReportANullError() {
        // PARAM_ERROR stands for any code that is neither a success, a lost session nor an
        // outdated app.
        new MyObserver<String>(3, view).onNext(result("PARAM_ERROR", "手机号格式不正确"));

        assertEquals(List.of("error 3"), view.calls);
        // received holds the Throwable for an onError call, so null here means onError was given a
        // null throwable.
        assertNull(view.received.get(0));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostSessionLogsTheUserOutOrOpensLoginWithoutAnyCallback() {
        // Signs a user in first, so the lost-session path has a session to end.
        UserManager.getInstance().setUserId("u1");
        UserManager.getInstance().setToken("tk");
        UserManager.getInstance().setPhone("13800000000");

        // INVALID_TOKEN is one lost-session code; SESSION_TIME_OUT below is another, and each must
        // behave the same.
        new MyObserver<String>(1, view).onNext(result("INVALID_TOKEN", "expired"));

        // Neither onSuccess nor onError is called for a lost session.
        assertEquals(List.of(), view.calls);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals("登录信息失效,请重新登录", ShadowToast.getTextOfLatestToast());
        boolean mainForLogin = false;
        Intent started;
        // Drains every activity started from the application until none is left, so the number and
        // order of other starts do not matter; only one intent with the "login" scheme extra is
        // needed.
        while ((started = shadowOf(BaseApplication.getApp()).getNextStartedActivity()) != null) {
            if ("login".equals(started.getStringExtra("scheme"))) {
                mainForLogin = true;
            }
        }
        assertTrue("the main screen is opened for login", mainForLogin);

        // Nobody signed in: the login screen is opened from the activity on screen.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The user is now logged out, so this second lost-session code takes the other branch and
        // must start the login screen from the activity set here.
        ServiceManager.Companion.getInstance().setCurrentActivity(activity);
        new MyObserver<String>(2, view).onNext(result("SESSION_TIME_OUT", "expired"));

        assertEquals(List.of(), view.calls);
        // Reading the activity's shadow rather than the application's shows the login screen was
        // started from the current activity.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void outdatedAppShowsTheUpdateDialogWithoutAnyCallback() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The update dialog is shown over ServiceManager's current activity, so one must be set
        // first.
        ServiceManager.Companion.getInstance().setCurrentActivity(activity);

        new MyObserver<String>(4, view).onNext(result("OLD_APP_VERSION_DETECTED", "update"));

        assertEquals(List.of(), view.calls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Finding tv_update tells the update dialog apart from any other dialog.
        assertNotNull("the update dialog's layout", dialog.findViewById(R.id.tv_update));
    }
}
