/*
 * Steps the start-path tests take through the app as LaunchApp runs it: finding the activities and dialogs it
 * opened, running it until something has happened, agreeing to the privacy dialog of a first start (and paging
 * through the guide), and logging in from the messages tab with the code the backend stand-in sent, as a user would;
 * and a double tap on a video of the video feed.
 */
package com.evdevik.patient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.manager.UserManager;
import com.evdevik.patient.activity.GuideActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.WelcomeActivity;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.backend.BackendTestAccess;

final class JobSteps {
    static final String PHONE = "13800138000";
    static final String NEWER_VERSION = "{\"newestVersion\":\"A5.7.0\",\"title\":\"发现新版本\",\"releaseNote\":\"修复已知问题\","
            + "\"upgradeUrl\":\"{baseUrl}/download/patient-A5.7.0.apk\",\"forceUpgrade\":%d}";

    private JobSteps() {
    }

    static boolean started(Class<? extends Activity> cls) {
        return last(cls) != null;
    }

    /** The newest activity of the class created since the last start, or null. */
    static <T extends Activity> T last(Class<T> cls) {
        for (int i = LaunchApp.STARTED.size() - 1; i >= 0; i--) {
            if (cls.isInstance(LaunchApp.STARTED.get(i))) {
                return cls.cast(LaunchApp.STARTED.get(i));
            }
        }
        return null;
    }

    /** The newest dialog on screen that holds the view, or null. */
    static Dialog shown(int viewId) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the app until the condition holds, for at most the given real time; returns the top activity. */
    static Activity await(Activity current, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            current = LaunchApp.follow(current, 100);
        }
        assertTrue("the app did not get there in time", condition.getAsBoolean());
        return current;
    }

    /** A first start: agrees to the privacy dialog, runs on into MainActivity and pages through the guide. */
    static Activity agreeToPrivacy(BackendServer server) {
        Activity welcome = LaunchApp.start(server.baseUrl(), null, 1500);
        assertTrue(welcome instanceof WelcomeActivity);
        Dialog privacy = shown(R.id.dialog_right);
        assertNotNull("privacy dialog", privacy);
        privacy.findViewById(R.id.dialog_right).performClick();
        Activity top = LaunchApp.follow(welcome, 2500);
        if (top instanceof GuideActivity) {
            ((ViewPager) top.findViewById(R.id.view_pager)).setCurrentItem(2);
            top.findViewById(R.id.tv_go).performClick();
            top = LaunchApp.follow(top, 300);
        }
        return top;
    }

    /**
     * Logs in from the messages tab with the code the backend sent; returns MainActivity, back on top. The startup
     * dialogs that MainActivity began (RxJava timers of 1 s and 0.5 s around the update check, then a read of the
     * login state) run out first, for two seconds of real time, as before a user has typed a phone number and code.
     */
    static MainActivity logIn(BackendServer server) {
        MainActivity main = last(MainActivity.class);
        long readUntil = System.currentTimeMillis() + 2000;
        await(main, 3000, () -> System.currentTimeMillis() >= readUntil);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        Activity login = LaunchApp.follow(main, 500);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((CompoundButton) login.findViewById(R.id.login_check)).setChecked(true);
        login.findViewById(R.id.tv_get_code).performClick();
        await(login, 10000, () -> BackendTestAccess.sentCode(server, PHONE) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(BackendTestAccess.sentCode(server, PHONE));
        login.findViewById(R.id.rl_login).performClick();
        await(login, 10000, () -> UserManager.getInstance().isLogin() && login.isFinishing());
        return main;
    }

    /** A user's double tap on the video of a video-feed page. */
    static void doubleTap(View page) {
        View surface = page.findViewById(cn.jzvd.R.id.surface_container);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 210, MotionEvent.ACTION_UP, 50, 50, 0));
    }
}
