/*
 * The rules the start-path jobs rest on, run in the app as LaunchApp runs it against the backend stand-in: the
 * optional update prompt after two cancels waits seven days, a download that fails offers the app store instead of the
 * installer, the privacy dialog comes back only for a logged-in user when the server's protocol version changes, and
 * a splash ad outside its time window gives the one-second wait.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdevik.base.util.SPUtils;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.WelcomeActivity;
import com.evdevik.patient.dialog.MainDialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest extends WithBackend {
    /** Runs the update check again as on a start the next day; true when it prompted. */
    private boolean promptsTheNextDay(MainActivity main, AtomicInteger checks) {
        // Backdating UPDATE_DIALOG_TIME by one day makes the last prompt a day old, so this check
        // runs as it would on a later start rather than the same day.
        SPUtils.setString("UPDATE_DIALOG_TIME", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        // The count is taken before the check so that the wait below ends only on this run's
        // answer from /oh/api/guidestar/get, not on an earlier one.
        int before = checks.get();
        // The update check runs again through the manager's single instance, on the same
        // MainActivity each time.
        MainDialogManager.Companion.getInstance().show(main);
        // await polls for up to ten seconds until the answer count grows; follow then runs the
        // activity one more second so that a prompt built from the answer can appear.
        LaunchApp.follow(await(main, 10000, () -> checks.get() > before), 1000);
        // A shown view with id tv_update stands for the prompt; null means no prompt came up.
        return shown(R.id.tv_update) != null;
    }

    @Test
    public void afterTwoCancelsTheOptionalUpdateWaitsSevenDays() {
        BackendTestAccess.setContent(server, "appVersion", String.format(JobSteps.NEWER_VERSION, 0));
        AtomicInteger checks = BackendTestAccess.countAnswers(server, "/oh/api/guidestar/get");
        // The first prompt comes on the first start after agreeing, with no cancel counted yet.
        await(agreeToPrivacy(server), 10000, () -> shown(R.id.tv_update) != null);
        MainActivity main = last(MainActivity.class);
        // The cancel button sits inside the view found by tv_update.
        shown(R.id.tv_update).findViewById(R.id.tv_cancel).performClick();

        assertTrue("one cancel so far", promptsTheNextDay(main, checks));
        shown(R.id.tv_update).findViewById(R.id.tv_cancel).performClick();
        // Two cancels leave UPDATE_CANCEL_COUNT at 2; this is the count that turns on the
        // seven-day wait.
        assertEquals(2, SPUtils.getInteger("UPDATE_CANCEL_COUNT", 0));

        // A dialog time that is one day old is no longer enough once two cancels are counted.
        assertTrue("two cancels: no prompt within seven days", !promptsTheNextDay(main, checks));
        // Moving UPDATE_CANCEL_DAY eight days back puts the second cancel past the seven days: 8 >
        // 7.
        SPUtils.setString("UPDATE_CANCEL_DAY", String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)));
        assertTrue("eight days after the second cancel", promptsTheNextDay(main, checks));
        shown(R.id.tv_update).findViewById(R.id.tv_cancel).performClick();
        // The cancel after the wait counts as the first of a new pair, so the next day prompts
        // once more.
        assertTrue("the count starts again", promptsTheNextDay(main, checks));
        shown(R.id.tv_update).findViewById(R.id.tv_cancel).performClick();
        assertTrue("two cancels again: no prompt the next day", !promptsTheNextDay(main, checks));
    }

    @Test
    public void aFailedDownloadOffersTheAppStore() {
        // With /download/ replaced by /nowhere/ in the announced version, the download fails.
        BackendTestAccess.setContent(server, "appVersion", String.format(JobSteps.NEWER_VERSION, 1)
                .replace("/download/", "/nowhere/"));
        // Storage permissions are granted beforehand, so the update click leads on to the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity current = await(agreeToPrivacy(server), 10000, () -> shown(R.id.tv_update) != null);
        // The update button has the same id, tv_update, as the view that shown looks up.
        shown(R.id.tv_update).findViewById(R.id.tv_update).performClick();
        current = await(current, 5000, () -> shown(R.id.tv_install) != null);
        TextView install = (TextView) shown(R.id.tv_install).findViewById(R.id.tv_install);
        // The test waits until the install button's text changes to the app-store offer.
        await(current, 10000, () -> "去应用商城下载".contentEquals(install.getText()));
        // OUTSIDE holds the intents the app sent out (the dial test reads one from it); empty
        // means the store was offered but nothing was opened.
        assertTrue(LaunchApp.OUTSIDE.isEmpty());
    }

    @Test
    public void privacyIsAskedAgainOnlyWhenALoggedInUserMeetsANewVersion() {
        BackendTestAccess.setContent(server, "protocolVersion", "3");
        // PRIVITE_VERSION reads as 2 while unset; reaching 3 shows the app stored the new version
        // without asking the logged-out user.
        Activity current = await(agreeToPrivacy(server), 10000, () -> SPUtils.getInteger("PRIVITE_VERSION", 2) == 3);
        assertNull("a logged-out user is not asked", shown(R.id.dialog_right));

        BackendTestAccess.setContent(server, "protocolVersion", "4");
        logIn(server);
        // After the protocol version rises to 4, the logged-in user is shown the dialog with
        // dialog_right.
        current = await(current, 10000, () -> shown(R.id.dialog_right) != null);
        LaunchApp.follow(current, 3500);
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        // Agreeing stores the server's new version, 4.
        assertEquals(4, SPUtils.getInteger("PRIVITE_VERSION", 2));
    }

    @Test
    public void splashAdOutsideItsTimeWindowGivesTheOneSecondWait() {
        agreeToPrivacy(server);
        // SCREEN_DATA holds one ad whose window has already closed, so the splash screen must skip
        // it.
        SPUtils.setString("SCREEN_DATA", "[{\"activityCode\":\"ad0\",\"icon\":\"" + server.baseUrl() + "/static/splash_ad.png\","
                + "\"schema\":\"starfish://myCoupon\",\"startTime\":\"2020-01-01 10:00:00\",\"endTime\":\"2020-02-01 10:00:00\"}]");
        // The app starts with no link and runs for 300 ms, which is still within the splash wait.
        Activity welcome = LaunchApp.start(server.baseUrl(), null, 300);
        assertTrue(welcome instanceof WelcomeActivity);
        // The ad picture stays hidden for an ad outside its window.
        assertEquals(View.GONE, welcome.findViewById(R.id.iv_ad).getVisibility());
        // 1500 ms is past the one-second wait, so MainActivity has been started by then.
        LaunchApp.follow(welcome, 1500);
        assertTrue(started(MainActivity.class));
    }
}
