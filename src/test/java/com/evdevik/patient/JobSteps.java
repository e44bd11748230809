/*
 * Steps the job tests take through the app as LaunchApp runs it: finding the activities, dialogs and texts it shows,
 * running it until something has happened, a user's pause between taps, agreeing to the privacy dialog of a first
 * start (and paging through the guide), logging in from the messages tab (or a login screen already open) with the
 * code the backend stand-in sent, tapping a view until the screen it opens is there, going back, pulling a list down
 * or up with a finger, a double tap on a video of the video feed, picking pictures in the picture selector, a push
 * message delivered as the push SDK does, and calling the app's bridge from a web page as its script does and reading
 * what the app sent back to the page.
 */
package com.evdevik.patient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.view.WVJBWebView;
import com.evdevik.patient.activity.GuideActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.WelcomeActivity;
import com.evdevik.web.activity.WebViewActivity;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
     * has left the H5 guide page that a user's first login opens. The startup dialogs that MainActivity began (RxJava timers of 1 s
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
        AtomicInteger guideChecks = BackendTestAccess.countAnswers(server, "/oh/api/patient/activity/checkSkip");
        logInOn(server, login, phone);
        LaunchApp.follow(await(login, 10000, () -> guideChecks.get() > 0), 500);
        // the guide page opens once the app has read that answer, which a loaded machine delays
        long until = System.currentTimeMillis() + 2000;
        await(login, 3000, () -> System.currentTimeMillis() >= until || guidePage(before));
        WebViewActivity guide = last(WebViewActivity.class);
        if (guidePage(before)) {
            guide.onBackPressed();
            LaunchApp.follow(guide, 300);
        }
        return main;
    }

    /** Whether the newest web page, opened after the one given, is the first-login guide page. */
    private static boolean guidePage(WebViewActivity before) {
        WebViewActivity page = last(WebViewActivity.class);
        return page != before && page.getIntent().getStringExtra("url").startsWith("/patient/first/pageGuide.html");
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
        return cls.cast(first(root, cls::isInstance));
    }

    /** The first view in the tree, the root first, that matches, or null. */
    private static View first(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of the screen and runs the app until it has created the next activity of the class; returns it. */
    static <T extends Activity> T tapOpens(Activity screen, int viewId, Class<T> opens) {
        return tapOpens(screen, screen.findViewById(viewId), opens);
    }

    /** The same with the view itself. */
    static <T extends Activity> T tapOpens(Activity screen, View view, Class<T> opens) {
        T before = last(opens);
        view.performClick();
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

    /** A user's double tap on the video of a video-feed page. */
    static void doubleTap(View page) {
        View surface = page.findViewById(cn.jzvd.R.id.surface_container);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 210, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /**
     * A push message with the given extra fields (a JSON object), delivered as the Umeng SDK does when the app has
     * set a push intent service: that service is started with the message in its "body" extra.
     */
    static void push(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Class<? extends UmengMessageService> service = PushAgent.getInstance(app).getPushIntentServiceClass();
        assertNotNull("the app set no push intent service", service);
        Intent message = new Intent(app, service).putExtra("body", "{\"display_type\":\"custom\",\"extra\":" + extra + "}");
        Robolectric.buildService(service, message).create().startCommand(0, 1);
    }

    /**
     * A user's pause between taps: over a second of real time (a screen ignores a second tap within a second) and
     * over two seconds of the app's time (a toast keeps the next one back for two seconds).
     */
    static Activity pause(Activity current) {
        long until = System.currentTimeMillis() + 1100;
        return await(LaunchApp.follow(current, 2100), 3000, () -> System.currentTimeMillis() >= until);
    }

    /**
     * Picks the picture files in the picture selector that the app opened: the selector closes and the choice reaches
     * its caller's callback, as the selector hands it on.
     */
    static void pickPictures(String... paths) {
        for (Activity screen : LaunchApp.STARTED) {
            if (screen.getClass().getName().startsWith("com.luck.picture.lib.")) {
                screen.finish();
            }
        }
        List<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setRealPath(path);
            media.setCompressPath(path);
            media.setMimeType("image/png");
            picked.add(media);
        }
        PictureSelectionConfig.listener.onResult(picked);
    }

    /**
     * With the camera and storage allowed, taps the view that offers the picture sheet and the sheet's 从相册中选择;
     * returns the top activity, the picture selector.
     */
    static Activity openGallery(Activity screen, View opener) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        opener.performClick();
        ((View) inDialog("从相册中选择").getParent()).performClick();
        return LaunchApp.follow(screen, 500);
    }

    /** The shown text view under the view with exactly the text, or null. */
    static View findText(View view, String text) {
        return first(view, found -> found instanceof TextView && text.contentEquals(((TextView) found).getText()) && found.isShown());
    }

    /** The view showing the text in a dialog on screen, or null. */
    static View inDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What the app has sent to the page in the activity through the bridge, in order: under Robolectric the page never
     * asks for the bridge (its script does not run), so the bridge keeps every message waiting for it.
     */
    @SuppressWarnings("unchecked")
    static List<String> pageMessages(Activity web) {
        try {
            Field waiting = WVJBWebView.class.getDeclaredField("startupMessages");
            waiting.setAccessible(true);
            return (List<String>) waiting.get(find(web.getWindow().getDecorView(), WVJBWebView.class));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app with the link, as a link tapped elsewhere does, and returns the activity of the class it opens. */
    static <T extends Activity> T open(BackendServer server, String link, Class<T> cls) {
        await(LaunchApp.start(server.baseUrl(), link, 500), 10000, () -> last(cls) != null);
        return last(cls);
    }

    /**
     * Runs the services the app has started since the last call, as the system does: each is created and handed
     * its intent (an IntentService works it off on its own thread). Returns how many there were.
     */
    @SuppressWarnings("unchecked")
    static int runServices() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, count + 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return count;
    }

    /** In the picture selector the app opened, the user picks a small picture of the given file name. */
    static Activity pickPicture(Activity selector, String name) {
        File file = new File(selector.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pickPictures(file.getAbsolutePath());
        return LaunchApp.follow(selector, 300);
    }
}
