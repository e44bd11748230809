/*
 * Jobs of the start path, run as LaunchApp runs the app (Application from the manifest, SplashActivity, the backend
 * stand-in): the privacy dialog on the first start, agreeing goes on to MainActivity and the guide is shown once per
 * version, and a logged-out user who taps the messages tab gets the login screen.
 */
package com.evdevik.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.patient.activity.GuideActivity;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static boolean started(Class<? extends Activity> cls) {
        for (Activity activity : LaunchApp.STARTED) {
            if (cls.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    private Activity agreeToPrivacy() {
        Activity welcome = LaunchApp.start(server.baseUrl(), null, 1500);
        assertTrue(welcome instanceof WelcomeActivity);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", privacy);
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.dialog_right).performClick();
        return LaunchApp.follow(welcome, 2500);
    }

    @Test
    public void privacyAgreeGoesOnToMainAndTheGuideShowsOncePerVersion() {
        agreeToPrivacy();
        assertTrue(started(MainActivity.class));
        assertTrue(started(GuideActivity.class));

        LaunchApp.start(server.baseUrl(), null, 2500);
        assertTrue(started(MainActivity.class));
        assertFalse("guide again for the same version", started(GuideActivity.class));
    }

    @Test
    public void loggedOutMessagesTabOpensLogin() {
        agreeToPrivacy();
        MainActivity main = null;
        for (Activity activity : LaunchApp.STARTED) {
            if (activity instanceof MainActivity) {
                main = (MainActivity) activity;
            }
        }
        assertNotNull(main);
        ViewGroup bottom = main.findViewById(R.id.bottom_view);
        // children: home, community, the + button, messages, mine
        bottom.getChildAt(3).performClick();
        LaunchApp.follow(main, 500);
        assertTrue(started(LoginActivity.class));
        assertEquals(5, bottom.getChildCount());
    }
}
