/*
 * Jobs of the start path, run as LaunchApp runs the app (Application from the manifest, SplashActivity, the backend
 * stand-in): the splash ad, the privacy dialog (agreeing goes on to MainActivity, refusing ends the app), the guide
 * once per version, the login gate of the tabs, the update prompt and the download of the new version handed to the
 * installer, the startup promos after a login and the hot-patch prompt.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.base.util.SPUtils;
import com.evdevik.patient.activity.GuideActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.WelcomeActivity;
import com.evdevik.web.activity.WebViewActivity;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends WithBackend {
    @Test
    public void privacyAgreeGoesOnToMainAndTheGuideShowsOncePerVersion() {
        agreeToPrivacy(server);
        assertTrue(started(MainActivity.class));
        // The first agreed start opens both MainActivity and the guide.
        assertTrue(started(GuideActivity.class));

        // A second start with no link, on the same app version, goes to MainActivity but does not
        // show the guide again.
        LaunchApp.start(server.baseUrl(), null, 2500);
        assertTrue(started(MainActivity.class));
        assertFalse("guide again for the same version", started(GuideActivity.class));
    }

    @Test
    public void refusingPrivacyEndsTheApp() {
        // Without agreeing first, the splash stays up for 1500 ms and shows the privacy dialog,
        // which is found by its refuse button.
        Activity welcome = LaunchApp.start(server.baseUrl(), null, 1500);
        Dialog privacy = shown(R.id.dialog_left);
        assertNotNull("privacy dialog", privacy);
        // The current security manager is kept so the finally block can restore it for the other
        // tests.
        SecurityManager previous = System.getSecurityManager();
        AtomicInteger exitStatus = new AtomicInteger(-1);
        // checkPermission allows everything, so only exit is intercepted. checkExit records the
        // status and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus.set(status);
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            // The refusal must reach System.exit. If the click returns normally, the app went on
            // and the test fails.
            privacy.findViewById(R.id.dialog_left).performClick();
            fail("the app went on after a refusal");
        } catch (SecurityException expected) {
            // the test JVM stays; the app asked to end
        } finally {
            System.setSecurityManager(previous);
        }
        // The app asked to exit with status 0.
        assertEquals(0, exitStatus.get());
        // The refusal also killed its own process, as recorded by ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        LaunchApp.follow(welcome, 1500);
        // Even after 1500 ms more, MainActivity was not started.
        assertFalse(started(MainActivity.class));
    }

    @Test
    public void splashAdOfTheLastStartShowsAndItsTapOpensItsSchemeInMain() {
        // One splash ad whose time window runs from 2020 to 2099, so a run at any current date
        // falls inside it.
        BackendTestAccess.setContent(server, "screens", "[{\"activityCode\":\"ad1\",\"icon\":\"{baseUrl}/static/splash_ad.png\","
                + "\"schema\":\"starfish://myCoupon\",\"startTime\":\"2020-01-01 10:00:00\",\"endTime\":\"2099-12-31 10:00:00\"}]");
        agreeToPrivacy(server);
        // The first start only stores the ad data under SCREEN_DATA. The ad shows on the following
        // start.
        await(last(MainActivity.class), 10000, () -> !TextUtils.isEmpty(SPUtils.getString("SCREEN_DATA")));

        Activity welcome = LaunchApp.start(server.baseUrl(), null, 1500);
        // 1500 ms into the second start the splash is still up, because the ad keeps it there.
        assertTrue("the ad keeps the splash up for five seconds", welcome instanceof WelcomeActivity);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.count_time_layout).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.img_splash).getVisibility());
        welcome.findViewById(R.id.iv_ad_layout).performClick();
        LaunchApp.follow(welcome, 300);
        // Tapping the ad hands its scheme to MainActivity as the "scheme" extra.
        assertEquals("starfish://myCoupon", last(MainActivity.class).getIntent().getStringExtra("scheme"));
    }

    @Test
    public void loggedOutMessagesTabOpensLogin() {
        agreeToPrivacy(server);
        MainActivity main = last(MainActivity.class);
        assertNotNull(main);
        ViewGroup bottom = main.findViewById(R.id.bottom_view);
        // children: home, community, the + button, messages, mine
        bottom.getChildAt(3).performClick();
        // After 500 ms the login page has been started.
        LaunchApp.follow(main, 500);
        assertTrue(started(LoginActivity.class));
        // The index 3 used above relies on these five children.
        assertEquals(5, bottom.getChildCount());
        assertEquals("the tab does not switch", 0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void updatePromptShowsOncePerDayAndAForcedOneAtEveryStart() {
        // NEWER_VERSION is filled with 0 here and 1 later. With 0 the prompt shows a cancel button
        // (optional); with 1 the cancel button is gone (forced).
        BackendTestAccess.setContent(server, "appVersion", String.format(JobSteps.NEWER_VERSION, 0));
        // Counts version checks, so the second start can be awaited by its check rather than by a
        // dialog that should not come.
        AtomicInteger checks = BackendTestAccess.countAnswers(server, "/oh/api/guidestar/get");
        Activity current = await(agreeToPrivacy(server), 10000, () -> shown(R.id.tv_update) != null);
        Dialog update = shown(R.id.tv_update);
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_cancel).getVisibility());
        update.findViewById(R.id.tv_cancel).performClick();
        assertFalse(update.isShowing());

        // The second start has made its version check (count 2). After 1000 ms more, no optional
        // prompt has shown, because one was already dismissed that day.
        current = await(LaunchApp.start(server.baseUrl(), null, 1500), 10000, () -> checks.get() == 2);
        LaunchApp.follow(current, 1000);
        assertNull("a second optional prompt the same day", shown(R.id.tv_update));

        BackendTestAccess.setContent(server, "appVersion", String.format(JobSteps.NEWER_VERSION, 1));
        await(LaunchApp.start(server.baseUrl(), null, 1500), 10000, () -> shown(R.id.tv_update) != null);
        Dialog forced = shown(R.id.tv_update);
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel).getVisibility());
        // Back does not dismiss a forced prompt.
        forced.onBackPressed();
        assertTrue("a forced prompt cannot be put away", forced.isShowing());
    }

    @Test
    public void forcedUpdateDownloadsThePackageAndHandsItToTheInstaller() {
        BackendTestAccess.setContent(server, "appVersion", String.format(JobSteps.NEWER_VERSION, 1));
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the test does not go through a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity current = await(agreeToPrivacy(server), 10000, () -> shown(R.id.tv_update) != null);
        shown(R.id.tv_update).findViewById(R.id.tv_update).performClick();
        // the app may not install packages yet: the user is sent to allow it first
        current = await(current, 10000, () -> !LaunchApp.OUTSIDE.isEmpty());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, LaunchApp.OUTSIDE.get(0).getAction());

        // Once package installs are allowed, the install button sends a second outside intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shown(R.id.tv_install).findViewById(R.id.tv_install).performClick();
        await(current, 5000, () -> LaunchApp.OUTSIDE.size() == 2);
        Intent install = LaunchApp.OUTSIDE.get(1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a file-provider content URI, not a file path.
        assertEquals("content://com.evdevik.patient.fileprovider/apk/com.evdevik.doctor/apk/starfish_doctor_A5.7.0.apk",
                install.getData().toString());
        File apk = new File(app.getExternalFilesDir(null), "com.evdevik.doctor/apk/starfish_doctor_A5.7.0.apk");
        // A complete download is checked by its length of 256 * 1024 = 262144 bytes.
        assertEquals(256 * 1024, apk.length());
    }

    @Test
    public void loginRunsTheGuidePageThenTheCircleCardThenThePopup() {
        // "dialog002" supplies the circle card, and "popups" supplies one popup. Both are shown in
        // dialogs that contain an iv_card view.
        BackendTestAccess.setContent(server, "resourceInfo", "{\"dialog002\":{\"resourceId\":\"dialog002\",\"resourceItems\":"
                + "[{\"picUrl\":\"{baseUrl}/static/circle_card.png\",\"redirectSchema\":\"starfish://community\"}]}}");
        BackendTestAccess.setContent(server, "popups", "[{\"resourceCode\":\"popup1\",\"resourceUrl\":\"{baseUrl}/static/popup.png\","
                + "\"schemaUrl\":\"starfish://myCoupon\",\"ext\":{}}]");
        agreeToPrivacy(server);
        MainActivity main = logIn(server);

        Activity current = await(main, 10000, () -> started(WebViewActivity.class));
        // First comes the guide page, opened as a relative URL in WebViewActivity.
        assertTrue(last(WebViewActivity.class).getIntent().getStringExtra("url").startsWith("/patient/first/pageGuide.html"));
        current = await(current, 10000, () -> shown(R.id.iv_card) != null);
        Dialog card = shown(R.id.iv_card);
        card.findViewById(R.id.iv_close).performClick();
        await(current, 10000, () -> shown(R.id.iv_card) != null);
        // Closing the card brings up a new dialog that also has iv_card: the popup. assertNotSame
        // proves it is not the closed card.
        assertNotSame("the popup follows the card", card, shown(R.id.iv_card));
    }

    @Test
    public void hotPatchAsksOncePerPatchVersionAndRestartEndsTheProcess() throws Exception {
        Activity current = agreeToPrivacy(server);
        // The listener that the SDK holds is read by reflection and called directly, as the SDK
        // would call it after loading a patch.
        Field field = SophixManager.class.getDeclaredField("statusListener");
        field.setAccessible(true);
        PatchLoadStatusListener sdk = (PatchLoadStatusListener) field.get(SophixManager.getInstance());

        // The call reports patch version 5, which raises the restart prompt found by its btn_pos
        // button.
        sdk.onLoad(0, 12, "patch 5 waits for a restart", 5);
        current = await(current, 5000, () -> shown(R.id.btn_pos) != null);
        Dialog prompt = shown(R.id.btn_pos);
        int dialogs = ShadowDialog.getShownDialogs().size();
        sdk.onLoad(0, 12, "patch 5 waits for a restart", 5);
        LaunchApp.follow(current, 1500);
        // A second report of the same patch version, followed for 1500 ms, adds no dialog.
        assertEquals("asked again for the same patch", dialogs, ShadowDialog.getShownDialogs().size());

        prompt.findViewById(R.id.btn_pos).performClick();
        // The positive button restarts by killing the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
