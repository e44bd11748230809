/*
 * Checks SimpleObserver's own reading of result codes: it screens out a lost session (logout of a
 * signed-in user) and an outdated app (update dialog) without telling the view, and passes every
 * other code, success or not, to the view's onSuccess.
 */
package com.evdevik.base.http.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.base.servicemanager.ServiceManager;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.R;
import com.evdevik.base.manager.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Runs under Robolectric so the logout, the current activity and the dialog can be checked without
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleObserverTest {

    /**
     * A new RecordingView per test method, so its lists start empty.
     */
    private final RecordingView view = new RecordingView();

    /**
     * Data is left unset, so nothing checked here depends on it.
     */
    private static HttpResult<String> result(String code) {
        HttpResult<String> result = new HttpResult<>();
        result.setCode(code);
        result.setMsg("msg");
        return result;
    }

    @After
    public void letTheToastExpire() {
        // Runs the main looper four simulated seconds ahead, so delayed tasks left by a test are
        // run before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void everyCodeButSessionAndVersionReachesOnSuccess() {
        HttpResult<String> success = result("SUCCESS");
        HttpResult<String> failure = result("PARAM_ERROR");
        new SimpleObserver<String>(5, view).onNext(success);
        // Unlike MyObserver, a failure code such as PARAM_ERROR still reaches onSuccess, so the
        // view has to read the code itself.
        new SimpleObserver<String>(6, view).onNext(failure);

        assertEquals(List.of("success 5", "success 6"), view.calls);
        assertSame(success, view.received.get(0));
        // The same HttpResult objects reach the view, in call order.
        assertSame(failure, view.received.get(1));
    }

    @Test
    public void sessionAndVersionCodesAreHandledWithoutTellingTheView() {
        // A user id and token make a signed-in user, so SESSION_TIME_OUT has a session to end.
        UserManager.getInstance().setUserId("u1");
        UserManager.getInstance().setToken("tk");
        new SimpleObserver<String>(1, view).onNext(result("SESSION_TIME_OUT"));

        // A lost session calls neither onSuccess nor onError.
        assertEquals(List.of(), view.calls);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("", UserManager.getInstance().getToken());

        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The update dialog is shown over ServiceManager's current activity, so one is set before
        // the version code arrives.
        ServiceManager.Companion.getInstance().setCurrentActivity(activity);
        new SimpleObserver<String>(2, view).onNext(result("OLD_APP_VERSION_DETECTED"));

        assertEquals(List.of(), view.calls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // tv_update tells the update dialog apart from any other dialog.
        assertNotNull("the update dialog's layout", dialog.findViewById(R.id.tv_update));
    }
}
