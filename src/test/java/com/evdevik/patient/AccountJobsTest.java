/*
 * Account jobs, run as LaunchApp runs the app against the backend stand-in: the SMS login from its link, its web
 * page handlers and a token that the server no longer accepts; several accounts on one phone; the WeChat login of an
 * account that has no phone yet; logging out; the login phones; changing the bound phone; closing the account; the
 * WeChat binding page.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.backTo;
import static com.evdevik.patient.JobSteps.callPage;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.logInOn;
import static com.evdevik.patient.JobSteps.requestCode;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.tapOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.base.patientloginviewservice.activity.AccountManagerActivity;
import com.base.patientloginviewservice.activity.AddAccountActivity;
import com.base.patientloginviewservice.activity.BindNewPhoneActivity;
import com.base.patientloginviewservice.activity.BindWxActivity;
import com.base.patientloginviewservice.activity.CheckPhoneActivity;
import com.base.patientloginviewservice.activity.LoginActivity;
import com.base.patientloginviewservice.activity.SelectAccountActivity;
import com.base.patientloginviewservice.model.AccountModel;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.SPUtils;
import com.evdevik.patient.activity.MainActivity;
import com.evdevik.patient.wxapi.WXEntryActivity;
import com.evdevik.user.activity.AccountSettingActivity;
import com.evdevik.user.activity.SettingActivity;
import com.evdevik.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Each test drives the app through the JobSteps helpers and LaunchApp against the server field
 * inherited from WithBackend. Tests whose user must start logged out, such as the WeChat login,
 * call agreeToPrivacy but not logIn.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends WithBackend {
    /**
     * A second phone number, distinct from JobSteps.PHONE. It serves as another account's phone,
     * as an added login phone and as the new bound phone.
     */
    private static final String OTHER_PHONE = "13900139000";

    /** Settings, opened from the Mine tab's gear. */
    private SettingActivity openSettings(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(4).performClick();
        // follow lets the tab switch settle for 300 ms and returns the activity on top, and that
        // activity holds the gear tapped here.
        return tapOpens(LaunchApp.follow(main, 300), R.id.fl_setting, SettingActivity.class);
    }

    @Test
    public void smsLoginFromItsLinkWhereAWrongCodeLeavesTheUserLoggedOut() {
        agreeToPrivacy(server);
        Activity login = LaunchApp.start(server.baseUrl(), "starfish://login", 2500);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        // This click ticks the agreement check box, which the same tests elsewhere set with
        // setChecked(true).
        login.findViewById(R.id.login_check).performClick();
        String code = requestCode(server, login, R.id.tv_get_code, PHONE);
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        LaunchApp.follow(login, 2000); // as long as the "sent" toast shows: the app drops a toast meanwhile
        login.findViewById(R.id.rl_login).performClick();
        await(login, 5000, () -> ShadowToast.showedToast("验证码错误"));
        assertFalse(UserManager.getInstance().isLogin());

        // Logging in right after the failed attempt, on the same screen, shows that the wrong code
        // did not block a later login.
        logInOn(server, login, PHONE);
        assertEquals(PHONE, UserManager.getInstance().getPhone());
    }

    @Test
    public void aTokenTheServerNoLongerAcceptsLogsOutAndAsksForLogin() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        // Keeps the LoginActivity that the login passed through, so a login screen opened later
        // can be told apart from it.
        LoginActivity first = last(LoginActivity.class);
        LaunchApp.follow(main, 2000);
        // From here on the server refuses the current token, and tapping tab 3 sends requests that
        // are refused.
        BackendTestAccess.endSessions(server);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        await(main, 5000, () -> last(LoginActivity.class) != first);
        assertTrue(ShadowToast.showedToast("登录信息失效,请重新登录"));
        assertFalse(UserManager.getInstance().isLogin());
        // each refused request of the burst asks for the login: one screen opens, and logging in there leaves none
        LoginActivity login = last(LoginActivity.class);
        LaunchApp.follow(main, 1000);
        // Exactly one login screen besides the first was started, even though several requests
        // were refused.
        assertEquals(1, LaunchApp.STARTED.stream().filter(a -> a instanceof LoginActivity && a != first).count());
        logInOn(server, login, PHONE);
        // After the new login the app returns to Main.
        assertTrue(LaunchApp.follow(login, 500) instanceof MainActivity);
    }

    @Test
    public void webPageLoginHandlersOpenTheLogin() {
        agreeToPrivacy(server);
        Activity web = LaunchApp.start(server.baseUrl(), "starfish:///patient/home/search.html", 2500);
        assertTrue(web instanceof WebViewActivity);
        // Calls the page's pushLogin handler with no argument, as the web page would.
        callPage(web, "pushLogin", null);
        Activity login = await(web, 3000, () -> last(LoginActivity.class) != null);
        logInOn(server, login, PHONE);
        // After logging in, the user is back on the web page and not on Main.
        assertTrue(LaunchApp.follow(login, 500) instanceof WebViewActivity);
    }

    @Test
    public void logoutFromSettingsGatesTheTabsAgain() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        Activity settings = openSettings(main);
        settings.findViewById(R.id.exit).performClick();
        await(settings, 3000, () -> !UserManager.getInstance().isLogin());
        // Settings is finished by hand so that Main's tabs can be tapped again. follow then gives
        // the activity on top for the wait below.
        settings.finish();
        Activity top = LaunchApp.follow(settings, 300);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        await(top, 3000, () -> last(LoginActivity.class) != null);
    }

    @Test
    public void closingTheAccountOpensItsPage() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        // Waits up to 10 s until the SCHEMAS preference holds a value, before the close-account
        // page is opened. The page's URL is asserted below to begin with the server's base URL.
        await(main, 10000, () -> !TextUtils.isEmpty(SPUtils.getString("SCHEMAS")));
        Activity account = tapOpens(openSettings(main), R.id.mine_phone_layout, AccountSettingActivity.class);
        WebViewActivity page = tapOpens(account, R.id.release_account, WebViewActivity.class);
        assertEquals(server.baseUrl() + "/patient/user/logoff.html", page.getIntent().getStringExtra("url"));
    }

    /** Logs out from Settings (退出登录) and comes back to Main. */
    private void logOut(MainActivity main) {
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.exit).performClick();
        await(settings, 3000, () -> !UserManager.getInstance().isLogin());
        // backTo returns to Main, so each caller can keep using the same main instance.
        backTo(main);
    }

    /** In Settings → 账号管理 → 添加: the phone and the code sent to it; returns the manager, back on top. */
    private AccountManagerActivity addLoginPhone(MainActivity main, String phone) {
        AccountManagerActivity manager = tapOpens(openSettings(main), R.id.my_accounts, AccountManagerActivity.class);
        AddAccountActivity add = tapOpens(manager, R.id.tv_add_account, AddAccountActivity.class);
        ((EditText) add.findViewById(R.id.add_account_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.add_account_code)).setText(requestCode(server, add, R.id.add_account_get_code, phone));
        add.findViewById(R.id.add_account_bt).performClick();
        // The add screen finishes only once the phone is added. follow then gives the manager 500
        // ms to come back on top.
        await(add, 5000, add::isFinishing);
        LaunchApp.follow(add, 500);
        return manager;
    }

    @Test
    public void severalAccountsOnOnePhoneAreListedAndTheTappedOneLogsIn() {
        agreeToPrivacy(server);
        // OTHER_PHONE first gets an account of its own, remembered as other. The PHONE account,
        // remembered as mine, then adds OTHER_PHONE as a login phone, so that phone reaches two
        // accounts.
        MainActivity main = logIn(server, OTHER_PHONE);
        String other = UserManager.getInstance().getUserId();
        logOut(main);
        logIn(server, PHONE);
        String mine = UserManager.getInstance().getUserId();
        addLoginPhone(main, OTHER_PHONE);
        backTo(main);
        logOut(main);

        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        LoginActivity login = (LoginActivity) LaunchApp.follow(main, 500);
        ((EditText) login.findViewById(R.id.et_phone)).setText(OTHER_PHONE);
        ((CompoundButton) login.findViewById(R.id.login_check)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_code)).setText(requestCode(server, login, R.id.tv_get_code, OTHER_PHONE));
        // Because OTHER_PHONE reaches two accounts, the login opens the account choice instead of
        // logging straight in.
        SelectAccountActivity select = tapOpens(login, R.id.rl_login, SelectAccountActivity.class);
        RecyclerView list = select.findViewById(R.id.account_list);
        // A measure and layout pass makes the RecyclerView create its rows. Without it
        // getChildCount would be 0, and the 1000 by 2000 size leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row's tag is its AccountModel, so the row of the PHONE account is found by its
            // user id.
            if (mine.equals(((AccountModel) row.getTag()).getUserId())) {
                row.performClick();
            }
        }
        // Waits until the user is logged in and both the choice screen and the login screen are
        // finishing.
        await(select, 10000, () -> UserManager.getInstance().isLogin() && select.isFinishing() && login.isFinishing());
        assertEquals(mine, UserManager.getInstance().getUserId());
        // The chosen account is logged in, while the stored phone is the one used to log in.
        assertEquals(OTHER_PHONE, UserManager.getInstance().getPhone());
        assertTrue(!mine.equals(other));
    }

    @Test
    public void loginPhonesAddOneAndDeletingTheOneInUseLogsOut() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        AccountManagerActivity manager = addLoginPhone(main, OTHER_PHONE);
        RecyclerView list = manager.findViewById(R.id.account_list);
        // The list holds the original phone and the added one.
        assertEquals(2, list.getAdapter().getItemCount());
        backTo(main);
        logOut(main);

        logIn(server, OTHER_PHONE);
        manager = tapOpens(openSettings(main), R.id.my_accounts, AccountManagerActivity.class);
        list = manager.findViewById(R.id.account_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View delete = list.getChildAt(i).findViewById(R.id.account_delete);
            // Only a visible delete button tagged with OTHER_PHONE is clicked, which is the phone
            // of the current login.
            if (delete.getVisibility() == View.VISIBLE && OTHER_PHONE.equals(delete.getTag())) {
                delete.performClick();
            }
        }
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        // manager was reassigned above, so the lambda needs this effectively final copy.
        AccountManagerActivity deleting = manager;
        await(manager, 5000, deleting::isFinishing);
        assertFalse("logged out as the manager reports it, not by a later refused request", UserManager.getInstance().isLogin());
    }

    @Test
    public void wechatLoginOfAnAccountWithoutPhoneBindsOneAndLogsIn() {
        agreeToPrivacy(server);
        MainActivity main = last(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
        // follow returns the LoginActivity that tab 3 opened.
        LoginActivity login = (LoginActivity) LaunchApp.follow(main, 500);
        login.findViewById(R.id.iv_wx_login).performClick();
        // Before the agreement box is ticked, the WeChat button only shows this toast.
        assertTrue(ShadowToast.showedToast("请阅读并同意相关使用协议和隐私协议"));
        ((CompoundButton) login.findViewById(R.id.login_check)).setChecked(true);
        // Waits out the agreement toast so that the next toast can be shown.
        LaunchApp.follow(login, 2000);
        login.findViewById(R.id.iv_wx_login).performClick();
        // WeChat is not installed in the test environment, so the authorization reply below is
        // built by hand.
        assertTrue(ShadowToast.showedToast("微信未安装"));

        // WeChat answers the authorization: WXEntryActivity gets the intent of a SendAuth.Resp, and the SDK hands the
        // Resp to it (the SDK accepts only a message that WeChat itself signed, which no app here can make)
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wechat-code-1";
        Bundle bundle = new Bundle();
        // toBundle writes the Resp fields into the bundle, and the intent carries them as extras.
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application context,
        // not from an activity.
        app.startActivity(new Intent(app, WXEntryActivity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WXEntryActivity entry = (WXEntryActivity) await(login, 5000, () -> last(WXEntryActivity.class) != null);
        // The Resp rebuilt from the same bundle is passed straight to onResp, in place of the
        // SDK's dispatch.
        entry.onResp(new SendAuth.Resp(bundle));
        // The WeChat account has no phone yet, so the app asks for one on the bind screen.
        BindWxActivity bind = (BindWxActivity) await(entry, 5000, () -> last(BindWxActivity.class) != null);
        ((EditText) bind.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) bind.findViewById(R.id.et_code)).setText(requestCode(server, bind, R.id.tv_get_code, PHONE));
        bind.findViewById(R.id.tv_bind).performClick();
        await(bind, 10000, () -> UserManager.getInstance().isLogin() && bind.isFinishing());
        assertEquals(PHONE, UserManager.getInstance().getPhone());
    }

    @Test
    public void changingTheBoundPhoneLogsInWithTheNewPhone() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        String userId = UserManager.getInstance().getUserId();
        Activity account = tapOpens(openSettings(main), R.id.mine_phone_layout, AccountSettingActivity.class);
        account.findViewById(R.id.mine_phone_layout).performClick();
        // The confirm button of the dialog opened by the tap is pressed.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        CheckPhoneActivity check = (CheckPhoneActivity) await(account, 5000, () -> last(CheckPhoneActivity.class) != null);
        ((EditText) check.findViewById(R.id.check_phone_code)).setText(requestCode(server, check, R.id.check_phone_get_code, PHONE));
        BindNewPhoneActivity bind = tapOpens(check, R.id.check_phone_bt, BindNewPhoneActivity.class);
        // a phone of another account is refused, and the phone stored for the user stays its own
        String taken = "13700137000";
        // Creates a second account on the taken phone and counts the server's answers to the phone
        // update request.
        BackendTestAccess.addUser(server, taken);
        AtomicInteger changes = BackendTestAccess.countAnswers(server, "/oh/api/user/account/phone/update");
        ((EditText) bind.findViewById(R.id.add_account_phone)).setText(taken);
        ((EditText) bind.findViewById(R.id.add_account_code)).setText(requestCode(server, bind, R.id.bind_new_get_code, taken));
        bind.findViewById(R.id.bind_new_bt).performClick();
        // Waits until the server has answered the update at least once, then gives the app 300 ms
        // to handle the refusal.
        LaunchApp.follow(await(bind, 5000, () -> changes.get() > 0), 300);
        assertFalse(bind.isFinishing());
        assertEquals(PHONE, UserManager.getInstance().getPhone());
        JobSteps.pause(bind);
        ((EditText) bind.findViewById(R.id.add_account_phone)).setText(OTHER_PHONE);
        ((EditText) bind.findViewById(R.id.add_account_code)).setText(requestCode(server, bind, R.id.bind_new_get_code, OTHER_PHONE));
        // The second try uses OTHER_PHONE, which no other account holds in this test, and the bind
        // screen finishes.
        bind.findViewById(R.id.bind_new_bt).performClick();
        await(bind, 5000, bind::isFinishing);
        backTo(main);
        logOut(main);

        logIn(server, OTHER_PHONE);
        // Logging in with the new phone reaches the same user id as before.
        assertEquals(userId, UserManager.getInstance().getUserId());
    }

    @Test
    public void wechatBindingPageShowsItsStatusAndItsBridgeUnbinds() {
        agreeToPrivacy(server);
        MainActivity main = logIn(server);
        // Counts the server's answers to the unbinding request.
        AtomicInteger untied = BackendTestAccess.countAnswers(server, "/oh/api/login/user/wechat/untying");
        SettingActivity settings = openSettings(main);
        // Waits up to 5 s for the status text to read 未完成, meaning the binding is not done.
        await(settings, 5000, () -> "未完成".contentEquals(((TextView) settings.findViewById(R.id.mine_wechat_status_tv)).getText()));
        WebViewActivity page = tapOpens(settings, R.id.my_wechat_binding_rl, WebViewActivity.class);
        // The page URL is a bare path, unlike the close-account page whose URL carries the
        // server's base URL.
        assertEquals("/patient/user/bindWxAndAttention.html#/", page.getIntent().getStringExtra("url"));

        LaunchApp.follow(page, 2000); // the app drops a toast while the last one shows
        // wxBind with "true" asks for binding, which goes through WeChat and, with it not
        // installed, ends in the toast.
        callPage(page, "wxBind", "true");
        LaunchApp.follow(page, 300);
        assertTrue(ShadowToast.showedToast("微信未安装"));
        callPage(page, "wxBind", "false");
        // wxBind with "false" sends the unbinding request, answered by the server exactly once.
        await(page, 5000, () -> untied.get() == 1);
    }
}
