/*
 * The rules the account screens rest on: the login screen checks the phone (empty, not eleven digits) and then the
 * agreement before it asks for a code, keeps 登录 off until both fields hold text and cuts them to eleven and six
 * characters; the login-phone manager stops adding at six phones.
 */
package com.base.patientloginviewservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.base.api.BaseModel;
import com.base.patientloginviewservice.R;
import com.base.patientloginviewservice.model.LoginPhonesResponseModel;
import com.base.patientloginviewservice.viewmodel.LoginViewModel;
import com.evdevik.base.http.api.APIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.BackendServer;

/**
 * A stub backend is started before each test, its address is given to APIManager, and it is
 * stopped after the test. The login tests drive LoginActivity's views by click and setText, then
 * read the outcome from the latest toast and from rl_login's enabled state. The manager test sets
 * LoginViewModel's LiveData directly and runs the main looper before checking tv_add_account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        // This is set before any screen is built, so the activities' requests reach the stub.
        APIManager.setNewUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        // Each test gets its own server, and stopping it here keeps a server from outliving its
        // test.
        server.stop();
    }

    @Test
    public void aCodeIsAskedForOnlyWithAnElevenDigitPhoneAndTheAgreement() {
        // setup() runs the activity through create, start and resume, as a shown screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380013800");
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800138000");
        login.findViewById(R.id.tv_get_code).performClick();
        // Eleven digits pass, so the untouched agreement is what stops the request.
        assertEquals("请阅读并同意相关使用协议和隐私协议", ShadowToast.getTextOfLatestToast());
        // A get-code view that stays clickable is taken as proof that no code was asked for.
        assertTrue("no code was asked for", login.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void loginStaysOffUntilBothFieldsHoldTextWhichAreCutToElevenAndSix() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText code = login.findViewById(R.id.et_code);
        assertFalse(login.findViewById(R.id.rl_login).isEnabled());
        // Fifteen digits are cut to eleven, yet login stays off while the code field is empty.
        phone.setText("138001380001234");
        assertFalse(login.findViewById(R.id.rl_login).isEnabled());
        // Seven characters are cut to six, and both fields now hold text.
        code.setText("1234567");
        assertTrue(login.findViewById(R.id.rl_login).isEnabled());
        assertEquals("13800138000", phone.getText().toString());
        assertEquals("123456", code.getText().toString());
        // Emptying either field turns login off again.
        code.setText("");
        assertFalse(login.findViewById(R.id.rl_login).isEnabled());
    }

    @Test
    public void addingLoginPhonesStopsAtSix() {
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        // The test relies on the screen observing this LoginViewModel, so values set here reach
        // it.
        LoginViewModel model = ViewModelProviders.of(manager).get(LoginViewModel.class);
        String[] five = {"13800000001", "13800000002", "13800000003", "13800000004", "13800000005"};
        String[] six = {"13800000001", "13800000002", "13800000003", "13800000004", "13800000005", "13800000006"};
        // The third argument holds the phone list, here six phones.
        model.getLoginPhonesResponseModel().setValue(new BaseModel<>("SUCCESS", "", new LoginPhonesResponseModel(five[0], five[0], six)));
        // Lets the main looper run what the new value posted before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(manager.findViewById(R.id.tv_add_account).isEnabled());
        model.getLoginPhonesResponseModel().setValue(new BaseModel<>("SUCCESS", "", new LoginPhonesResponseModel(five[0], five[0], five)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Back at five phones, adding is on again, so the limit follows each new list.
        assertTrue(manager.findViewById(R.id.tv_add_account).isEnabled());
    }
}
