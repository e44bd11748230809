/*
 * Steps the job tests take through the app as LaunchApp runs it: finding the activities and dialogs it opened,
 * running it until something has happened, agreeing to the privacy dialog of a first start (and paging through the
 * guide), logging in from the messages tab (or a login screen already open) with the code the backend stand-in
 * sent, as a user would, tapping a view until the screen it opens is there, going back, pulling a list down or up
 * with a finger, and calling the app's bridge from a web page as its script does.
 */
package com.evdevik.patient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.manager.UserManager;
import com.evdevik.patient.activity.GuideActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.WelcomeActivity;
import com.evdevik.web.activity.WebViewActivity;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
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
     * Logs in from the messages tab with the code the backend sent; returns MainActivity, back on top once the user
     * has left the H5 guide page that a login opens. The startup dialogs that MainActivity began (RxJava timers of 1 s
     * and 0.5 s around the update check, then a read of the login state) run out first, for two seconds of real
     * time, as before a user has typed a phone number and code.
     */
    static MainActivity logIn(BackendServer server) {
        return logIn(server, PHONE);
    }

    /** The same with the given phone. */
    static MainActivity logIn(BackendServer server, String phone) {
        MainActivity main = last(MainActivity.class);
        long readUntil = System.currentTimeMillis() + 2000;
        await(main, 3000, () -> System.currentTimeMillis() >= readUntil);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        Activity login = LaunchApp.follow(main, 500);
        assertTrue(login instanceof LoginActivity);
        WebViewActivity before = last(WebViewActivity.class);
        logInOn(server, login, phone);
        // the guide page may have opened while logInOn waited, so it is taken from the started ones, not the top
        await(login, 10000, () -> last(WebViewActivity.class) != before
                && last(WebViewActivity.class).getIntent().getStringExtra("url").startsWith("/patient/first/pageGuide.html"));
        WebViewActivity guide = last(WebViewActivity.class);
        guide.onBackPressed();
        LaunchApp.follow(guide, 300);
        return main;
    }

    /** On the login screen: the phone, the agreement, the code the backend sent to it, then 登录; waits until in. */
    static void logInOn(BackendServer server, Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((CompoundButton) login.findViewById(R.id.login_check)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_code)).setText(requestCode(server, login, R.id.tv_get_code, phone));
        login.findViewById(R.id.rl_login).performClick();
        await(login, 10000, () -> UserManager.getInstance().isLogin() && login.isFinishing());
    }

    /**
     * Taps the screen's get-code button and returns the new code that the backend sent to the phone, a second later
     * in real time, as a user types it (the screens take one tap a second).
     */
    static String requestCode(BackendServer server, Activity screen, int button, String phone) {
        String before = BackendTestAccess.sentCode(server, phone);
        long typed = System.currentTimeMillis() + 1100;
        screen.findViewById(button).performClick();
        await(screen, 10000, () -> BackendTestAccess.sentCode(server, phone) != null
                && !BackendTestAccess.sentCode(server, phone).equals(before) && System.currentTimeMillis() >= typed);
        return BackendTestAccess.sentCode(server, phone);
    }

    /** Calls the app's bridge handler from the page in the activity, as the page's script does (WVJBInterface). */
    static void callPage(Activity web, String handler, Object data) {
        try {
            Object bridge = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("WVJBInterface");
            Method notice = bridge.getClass().getMethod("notice", String.class);
            notice.setAccessible(true);
            notice.invoke(bridge, new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_" + handler).toString());
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the class in the tree, or null. */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of the screen and runs the app until it has created the next activity of the class; returns it. */
    static <T extends Activity> T tapOpens(Activity screen, int viewId, Class<T> opens) {
        T before = last(opens);
        screen.findViewById(viewId).performClick();
        await(screen, 5000, () -> last(opens) != before);
        return last(opens);
    }

    /** Presses back on the screens above the activity, as a user does, until it is on top again. */
    static void backTo(Activity target) {
        Activity top = LaunchApp.follow(target, 50);
        for (int i = 0; i < 10 && top != target; i++) {
            top.onBackPressed();
            top = LaunchApp.follow(top, 300);
        }
        assertTrue("back did not reach " + target, top == target);
    }

    /** A finger's pull on the view from one height to another (down to refresh, up for more). */
    static void pull(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Runs the services the app has started since the last call, as the system does: each is created and handed
     * its intent (an IntentService works it off on its own thread). Returns how many there were.
     */
    @SuppressWarnings("unchecked")
    static int runServices() {
        int count = 0;
        for (android.content.Intent intent; (intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null; count++) {
            try {
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                org.robolectric.Robolectric.buildService(cls, intent).create().startCommand(0, count + 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return count;
    }
}
