/*
 * The order and money jobs, run as LaunchApp runs the app against the backend stand-in: paying for a service that a
 * web page asks for (the order screen, the pay sheet, the order that stays unpaid, the result screen once the
 * payment service reports it paid, and the pay number back to the page), my coupons (a coupon claimed on the tab of
 * those still to claim moves to the unused tab), the points mall behind its one-time consent and the user's
 * authorisation, and my orders behind the login.
 */
package com.evdevik.patient;

import static com.evdevik.patient.FaqJobsTest.rows;
import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.callPage;
import static com.evdevik.patient.JobSteps.find;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.logInOn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.base.webcache.YouZanActivity;
import com.evdevik.user.activity.OrderActivity;
import com.evdevik.user.activity.PayResultActivity;
import com.evdevik.user.activity.UserCouponActivity;
import com.evdevik.web.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends WithBackend {
    /** The order a page hands to the app: the expert reading, product P0001 of the stand-in. */
    static final String EXPERT_ORDER = "{\"productId\":\"P0001\",\"selectSkuIndex\":0,"
            + "\"skuModels\":[{\"skuId\":\"s-p0001\",\"skuTitle\":\"专家解读\",\"skuPrice\":19900}]}";


    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The expert reading's order screen has its price and the pay number the server opened. */
    static boolean loaded(OrderActivity order) {
        return text(order, R.id.tv_main_price).equals("￥ 199") && !text(order, R.id.tv_order_number).isEmpty();
    }

    @Test
    public void payingForAServiceAPageAsksForReturnsThePayNumberToThePage() {
        agreeToPrivacy(server);
        logIn(server);
        Activity page = LaunchApp.start(server.baseUrl(), "starfish:///patient/service/expert.html", 2500);
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        callPage(page, "startPayV2", EXPERT_ORDER);
        await(page, 10000, () -> started(OrderActivity.class));
        OrderActivity order = last(OrderActivity.class);
        await(order, 10000, () -> loaded(order));
        assertEquals("专家解读", text(order, R.id.tv_sku_title));
        String payNo = text(order, R.id.tv_order_number);

        order.findViewById(R.id.tv_pay).performClick();
        Dialog sheet = shown(R.id.rl_pay_alipay);
        assertEquals("￥199.00", ((TextView) sheet.findViewById(R.id.tv_pay_money_amoun)).getText().toString());
        sheet.findViewById(R.id.rl_pay_alipay).performClick();
        AtomicInteger polls = BackendTestAccess.countAnswers(server, "/oh/api/user/pay/queryStatus");
        sheet.findViewById(R.id.tv_pay).performClick();
        // Alipay answers unpaid, which the user is told, and the order stays unpaid: the poll goes on and the sheet stays
        await(order, 15000, () -> polls.get() >= 2);
        assertTrue(ShadowToast.showedToast("支付失败，请重试"));
        assertTrue(sheet.isShowing());
        assertFalse(started(PayResultActivity.class));

        BackendTestAccess.payOrder(server, payNo);
        await(order, 10000, () -> started(PayResultActivity.class));
        PayResultActivity result = last(PayResultActivity.class);
        // two replies fill the screen: the order's result (the title) and its reward
        await(result, 10000, () -> text(result, R.id.tv_integral_2).equals("奖励20海星")
                && text(result, R.id.success_hint_title).equals("支付成功，专家团队已收到您的申请"));
        result.findViewById(R.id.check_service).performClick();
        await(result, 5000, () -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(payNo));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("\"responseId\":\"cb_startPayV2\""));
    }

    /** The coupon list of a tab of my coupons (0 unused, 1 used, 2 still to claim). */
    private static RecyclerView couponTab(UserCouponActivity coupons, int tab) {
        for (Fragment fragment : coupons.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == tab && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void myCouponsListsEachTabAndAClaimedCouponMovesToTheUnusedTab() {
        agreeToPrivacy(server);
        logIn(server);
        await(LaunchApp.start(server.baseUrl(), "starfish://myCoupon?subTab=3", 1500), 10000, () -> started(UserCouponActivity.class));
        UserCouponActivity coupons = last(UserCouponActivity.class);
        ViewPager tabs = coupons.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getCurrentItem());
        await(coupons, 10000, () -> couponTab(coupons, 2) != null && rows(couponTab(coupons, 2)) == 1);
        RecyclerView toClaim = couponTab(coupons, 2);
        assertEquals("专家解读券", ((TextView) toClaim.getChildAt(0).findViewById(R.id.coupon_name)).getText().toString());

        toClaim.getChildAt(0).findViewById(R.id.pick_btn).performClick();
        await(coupons, 10000, () -> rows(toClaim) == 0);
        tabs.setCurrentItem(0);
        await(coupons, 10000, () -> couponTab(coupons, 0) != null && rows(couponTab(coupons, 0)) == 2);
        tabs.setCurrentItem(1);
        await(coupons, 10000, () -> couponTab(coupons, 1) != null && find(couponTab(coupons, 1), TextView.class) != null);
        assertEquals("暂无优惠券", find(couponTab(coupons, 1), TextView.class).getText().toString());
    }

    @Test
    public void thePointsMallAsksForConsentOnceAndSavesTheUsersAuthorisation() {
        agreeToPrivacy(server);
        logIn(server);
        AtomicInteger asked = BackendTestAccess.countAnswers(server, "/oh/api/youzan/auth/getAuthStatus");
        AtomicInteger saved = BackendTestAccess.countAnswers(server, "/oh/api/youzan/auth/saveAuthStatus");
        String mall = server.baseUrl() + "/mall/index.html";
        String link = "starfish://YouzanStore?url=" + Uri.encode(mall);
        Activity main = await(LaunchApp.start(server.baseUrl(), link, 1500), 10000, () -> shown(R.id.dialog_right) != null);
        assertEquals("同意", ((TextView) shown(R.id.dialog_right).findViewById(R.id.dialog_right)).getText().toString());
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(main, 10000, () -> started(YouZanActivity.class) && saved.get() == 1);
        YouZanActivity shop = last(YouZanActivity.class);
        assertEquals(mall, shadowOf(find(shop.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertEquals(1, asked.get());

        await(LaunchApp.start(server.baseUrl(), link, 1500), 10000, () -> started(YouZanActivity.class) && asked.get() == 2);
        YouZanActivity again = last(YouZanActivity.class);
        assertNull(shown(R.id.dialog_right));
        assertEquals(1, saved.get());
        assertEquals(mall, again.getIntent().getStringExtra("url"));
    }

    @Test
    public void myOrdersOpensTheOrderPageAfterTheLogin() {
        agreeToPrivacy(server);
        Activity login = LaunchApp.start(server.baseUrl(), "starfish://myOrder", 2500);
        assertTrue(login instanceof LoginActivity);
        logInOn(server, login, PHONE);
        await(login, 10000, () -> LaunchApp.STARTED.stream().anyMatch(activity -> activity instanceof WebViewActivity
                && "/patient/pay/order.html".equals(activity.getIntent().getStringExtra("url"))));
    }
}
