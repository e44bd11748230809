/*
 * The start command: runs the app in Robolectric, its host, as a launcher would. The application from the
 * manifest is created by Robolectric; the backend stand-in is started first and the app is pointed at it through
 * its own settings (the base URLs and the addresses of the server config and the schema table). SplashActivity is
 * launched (with -Dscheme=... as the intent's data, as a link would be), each activity that the app starts is
 * created in turn on top of the one that started it (which is paused and stopped), or, when the manifest makes it
 * singleTask (or singleTop and it is on top) and it is there already, handed the intent with those above it
 * finished; a finished activity is destroyed and the one below it resumed, as the system's activity stack does, and
 * the main looper runs until the app settles (-Dapp.millis).
 * Then the activity shown and its visible views (and those of a dialog on top) are printed; with
 * -Drobolectric.graphicsMode=NATIVE (x86_64) the screen is also written to target/screenshots/launch.png.
 * No clicks are made. Its name keeps it out of `mvn test`; run it with `mvn -B test -Dtest=LaunchApp`.
 */
package com.evdevik.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.cache.CacheService;
import com.evdevik.base.http.api.APIManager;
import com.evdevik.base.util.CacheUtils;
import com.evdevik.base.util.SPUtils;
import com.evdevik.chat.util.ChatGlobal;
import com.evdevik.chat.util.UChatGlobal;
import com.evdevik.patient.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /** The activities created since the last start, in order. */
    static final List<Activity> STARTED = new ArrayList<>();
    /** The intents since the last start that went to other apps (no component of this one), in order. */
    static final List<Intent> OUTSIDE = new ArrayList<>();
    /** The activity stack of the last start, bottom first. */
    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            Activity shown = start(server.baseUrl(), System.getProperty("scheme"),
                    Long.getLong("app.millis", 3000));
            System.out.println("Activity shown: " + shown.getClass().getName());
            print(shown.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog on top:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                screenshot(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                        : shown.getWindow().getDecorView());
            }
        } finally {
            end();
            server.stop();
        }
    }

    /**
     * Ends the app's process after a run: the app is closed (see close) and the values the app keeps for the life of
     * its process (CacheService, e.g. the user's record id, and CacheUtils, e.g. the upload queue read from the
     * preferences, and the chats' globals, which a chat's history reply arriving after the chat closed marks loaded)
     * go with it, so that the next test's start begins as a new process does.
     */
    static void end() {
        close();
        ((Map<?, ?>) ReflectionHelpers.getField(CacheService.Companion.getInstance(), "caches")).clear();
        ReflectionHelpers.setStaticField(CacheUtils.class, "instance", null);
        UChatGlobal.INSTANCE.clear();
        ChatGlobal.INSTANCE.clear();
    }

    /**
     * Closes the app of the last start: its activities are destroyed, top first, as the system does, and the main
     * looper runs on a while (in real time too, for the app's timers), so that what the app left running ends here.
     */
    private static void close() {
        if (STACK.isEmpty()) {
            return;
        }
        for (int i = STACK.size() - 1; i >= 0; i--) {
            if (i == STACK.size() - 1) {
                STACK.get(i).pause().stop();
            }
            STACK.get(i).destroy();
        }
        STACK.clear();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            pause(50);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Points the app at the backend through its own settings, launches SplashActivity with the link and creates
     * each activity the app starts, running the main looper for the given time. Returns the last activity.
     */
    static Activity start(String baseUrl, String scheme, long millis) {
        APIManager.setNewUrl(baseUrl);
        SPUtils.setString("NEW_BASE_URL", baseUrl);
        SPUtils.setString("base_url", baseUrl);
        SPUtils.setString("CONFIG_URL", baseUrl + "/front-release/html/F2022021619131319500003280.deploy.html");
        SPUtils.setString("SCHEMA_URL", baseUrl + "/sflc/api/sflc/schema/list");
        APIManager.setBaseUrl(baseUrl);
        close();
        STARTED.clear();
        OUTSIDE.clear();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        if (scheme != null && !scheme.isEmpty()) {
            intent.setData(Uri.parse(scheme));
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        STACK.add(splash);
        return follow(splash.get(), millis);
    }

    /** Runs the main looper for the given time, creating each activity the app starts; returns the last one. */
    static Activity follow(Activity current, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited <= millis; waited += 50) {
            // in the order the app started them (Robolectric hands the newest first); a finished activity gives way
            // before the next one starts on top
            Deque<Intent> pending = new ArrayDeque<>();
            do {
                List<Intent> newest = new ArrayList<>();
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    newest.add(0, next);
                }
                pending.addAll(newest);
                if (!pending.isEmpty()) {
                    current = launch(pending.poll(), settle(current));
                }
            } while (!pending.isEmpty());
            current = settle(current);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause(20);
        }
        return current;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, Activity current) {
        if (intent.getComponent() == null) {
            System.out.println("Started outside the app: " + intent);
            OUTSIDE.add(intent);
            return current;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> existing = existing(cls, intent);
            if (existing != null) {
                return bringToFront(existing, intent);
            }
            System.out.println("Starting " + cls.getName() + " " + intent.getExtras());
            ActivityController<? extends Activity> below = STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (below != null) {
                below.stop();
            }
            STACK.add(controller);
            STARTED.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The instance that the system gives the intent instead of a new one, as the manifest's launch mode says: a
     * singleTask activity anywhere in the stack, a singleTop one on top; else null.
     */
    private static ActivityController<? extends Activity> existing(Class<? extends Activity> cls, Intent intent)
            throws PackageManager.NameNotFoundException {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        for (int i = STACK.size() - 1; i >= 0; i--) {
            if (STACK.get(i).get().getClass() == cls && !STACK.get(i).get().isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == STACK.size() - 1)) {
                return STACK.get(i);
            }
        }
        return null;
    }

    /** Finishes the activities above the instance, hands it the intent (onNewIntent) and resumes it. */
    private static Activity bringToFront(ActivityController<? extends Activity> target, Intent intent) {
        System.out.println("New intent for " + target.get().getClass().getName() + " " + intent.getExtras());
        boolean onTop = STACK.get(STACK.size() - 1) == target;
        if (!onTop) {
            STACK.get(STACK.size() - 1).pause();
        }
        target.newIntent(intent);
        if (!onTop) {
            target.restart().resume();
            while (STACK.get(STACK.size() - 1) != target) {
                STACK.remove(STACK.size() - 1).stop().destroy();
            }
        }
        return target.get();
    }

    /**
     * Destroys the finished activities of the stack; when the top one has finished, the one below it comes back
     * (restarted and resumed). Returns the top activity.
     */
    private static Activity settle(Activity current) {
        for (int i = STACK.size() - 2; i >= 0; i--) {
            if (STACK.get(i).get().isFinishing()) {
                STACK.remove(i).destroy();
            }
        }
        while (STACK.size() > 1 && STACK.get(STACK.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> finished = STACK.remove(STACK.size() - 1);
            finished.pause();
            STACK.get(STACK.size() - 1).restart().resume();
            finished.stop().destroy();
        }
        return STACK.isEmpty() ? current : STACK.get(STACK.size() - 1).get();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
