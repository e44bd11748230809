/*
 * The reward dialog's rule against the user's points: only the amounts below the balance can be chosen (one is
 * chosen to begin with), confirming hands the chosen amount on, and with no points confirming hands nothing on.
 */
package com.evdevik.community.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.evdevik.community.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Under Robolectric each test builds its own Activity and dialog, so no dialog state carries from
 * one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdmireDialogTest {
    /**
     * Collects the tag of each view the dialog hands to its listener. JUnit makes a new test
     * object per test method, so the list starts empty in each test.
     */
    private final List<Object> chosen = new ArrayList<>();

    @After
    public void letTheToastExpire() {
        // Advances the main looper's clock by four seconds after each test, longer than either
        // toast length, so a toast such as the no-points one has run out before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private VideoAdmireDialog dialog(int balance) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener records the tag of the view it receives, so the tests see which amount was
        // handed on.
        VideoAdmireDialog dialog = new VideoAdmireDialog(activity, v -> chosen.add(v.getTag()));
        // The balance is set before show, and the views are then read from the shown dialog.
        dialog.setData(balance);
        dialog.show();
        return dialog;
    }

    private static View view(VideoAdmireDialog dialog, int id) {
        // The amount views live in the dialog's own window, so they are looked up there and not in
        // the activity.
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void onlyAmountsBelowTheBalanceCanBeChosen() {
        // With a balance of 12, the amounts 15, 20 and 25 stay unselected when clicked, while 10
        // can be chosen.
        VideoAdmireDialog dialog = dialog(12);
        assertTrue("1 is chosen to begin with", view(dialog, R.id.hx_1).isSelected());
        for (int id : new int[]{R.id.hx_15, R.id.hx_20, R.id.hx_25}) {
            view(dialog, id).performClick();
            assertFalse(view(dialog, id).isSelected());
        }
        view(dialog, R.id.hx_10).performClick();
        assertTrue(view(dialog, R.id.hx_10).isSelected());
        assertFalse(view(dialog, R.id.hx_1).isSelected());
        view(dialog, R.id.video_admire_confirm).performClick();
        // The confirmed view's tag must equal the boxed Integer 10 for this list equality to hold.
        assertEquals(List.of(10), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withNoPointsConfirmingHandsNothingOn() {
        // With a balance of 0, not even the amount 1 is below it.
        VideoAdmireDialog dialog = dialog(0);
        view(dialog, R.id.hx_1).performClick();
        view(dialog, R.id.video_admire_confirm).performClick();
        assertTrue(chosen.isEmpty());
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
