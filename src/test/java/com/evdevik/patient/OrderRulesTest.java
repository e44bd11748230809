/*
 * The rules the order jobs rest on, run from the app's start against the backend stand-in: the total is the price
 * less the chosen coupon and the points the rule allows; the pay sheet makes no order before a channel is picked
 * and one order for taps made while it is being made; WeChat's answer only tells the user, the screen waits for the
 * server's paid status, and giving the payment up stops the status poll; the order link asks for the login first.
 */
package com.evdevik.patient;

import static com.evdevik.patient.JobSteps.PHONE;
import static com.evdevik.patient.JobSteps.agreeToPrivacy;
import static com.evdevik.patient.JobSteps.await;
import static com.evdevik.patient.JobSteps.last;
import static com.evdevik.patient.JobSteps.logIn;
import static com.evdevik.patient.JobSteps.logInOn;
import static com.evdevik.patient.JobSteps.shown;
import static com.evdevik.patient.JobSteps.started;
import static com.evdevik.patient.OrderJobsTest.EXPERT_ORDER;
import static com.evdevik.patient.OrderJobsTest.loaded;
import static com.evdevik.patient.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.patientloginviewservice.activity.LoginActivity;
import com.evdevik.patient.wxapi.WXPayEntryActivity;
import com.evdevik.user.activity.OrderActivity;
import com.evdevik.user.activity.PayResultActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import stub.backend.BackendTestAccess;

/**
 * Each test runs on Robolectric against the backend server in the inherited server field; counters
 * from countAnswers are taken just before a step, so they count only the calls that step causes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends WithBackend {
    /** The order screen of the expert reading (P0001, 199 yuan), opened by its link once logged in. */
    private OrderActivity expertOrder() {
        agreeToPrivacy(server);
        logIn(server);
        // Once the privacy consent and the login are done, the expertBuy link opens the order
        // screen; start gets 1500 to settle.
        await(LaunchApp.start(server.baseUrl(), "starfish://expertBuy", 1500), 10000, () -> started(OrderActivity.class));
        OrderActivity order = last(OrderActivity.class);
        // loaded waits for the 199 price and a pay number, so the server's answers have arrived.
        await(order, 10000, () -> loaded(order));
        return order;
    }

    /** WeChat's answer to the payment, handed to WXPayEntryActivity as WeChat sends it (see AccountJobsTest). */
    private static void wechatAnswers(Activity current, int errCode) {
        PayResp resp = new PayResp();
        // The result code goes into a PayResp and then into a Bundle, which the entry screen
        // receives as its extras.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        // The earlier entry screen is kept so that the wait below ends only when a new one starts,
        // not on one left by an earlier answer.
        WXPayEntryActivity before = last(WXPayEntryActivity.class);
        app.startActivity(new Intent(app, WXPayEntryActivity.class).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WXPayEntryActivity entry = (WXPayEntryActivity) await(current, 5000, () -> last(WXPayEntryActivity.class) != before);
        // onResp gets a PayResp read back from the same bundle, and the entry screen must finish
        // after handling it.
        entry.onResp(new PayResp(bundle));
        assertTrue(entry.isFinishing());
        // follow runs the app on for 300, so the entry's toast and finish take effect.
        LaunchApp.follow(entry, 300);
    }

    @Test
    public void theTotalIsThePriceLessTheChosenCouponAndThePointsTheRuleAllows() {
        OrderActivity order = expertOrder();
        // Before any choice, the screen offers one coupon to claim and 10 points worth 1.0 yuan.
        assertEquals("1张可领取", text(order, R.id.tv_pick_coupon_hint));
        assertEquals("使用10海星抵扣1.0元", text(order, R.id.tv_integral));

        order.findViewById(R.id.rl_pick_coupon).performClick();
        LaunchApp.follow(order, 300);
        Dialog pick = shown(R.id.tv_confirm);
        ((RecyclerView) pick.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Picking the first coupon takes 20 off 199, giving 179.00 with two decimals.
        await(order, 10000, () -> text(order, R.id.tv_main_price).equals("￥179.00"));
        pick.findViewById(R.id.tv_confirm).performClick();
        // Confirming claims the coupon, so none is left to claim and the hint says so.
        await(order, 10000, () -> text(order, R.id.tv_pick_coupon_hint).equals("无可领券"));
        assertEquals("已选最佳优惠，本次仅需支付", text(order, R.id.tv_best_choose));
        assertEquals("抵扣20元", text(order, R.id.tv_use_coupon_hint));

        order.findViewById(R.id.cv_integral).performClick();
        // Turning the points on takes a further 1.00: 179.00 − 1.00 = 178.00.
        assertEquals("￥178.00", text(order, R.id.tv_main_price));
        order.findViewById(R.id.tv_pay).performClick();
        // The pay sheet charges the same total as the screen.
        assertEquals("￥178.00", ((TextView) shown(R.id.rl_pay_wechat).findViewById(R.id.tv_pay_money_amoun)).getText().toString());
    }

    @Test
    public void aTotalWithACouponReadsTheSameWhereNumbersUseADecimalComma() {
        Locale before = Locale.getDefault();
        // The German default would write 179,00, and the total must still read 179.00, so its
        // formatting does not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            OrderActivity order = expertOrder();
            order.findViewById(R.id.rl_pick_coupon).performClick();
            LaunchApp.follow(order, 300);
            ((RecyclerView) shown(R.id.tv_confirm).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            await(order, 10000, () -> text(order, R.id.tv_main_price).equals("￥179.00"));
        } finally {
            // Restoring the default in finally keeps later tests in the same process on their own
            // locale.
            Locale.setDefault(before);
        }
    }

    @Test
    public void payMakesOneOrderOnceAChannelIsPickedAndWaitsForThePaidStatusUntilGivenUp() {
        OrderActivity order = expertOrder();
        String payNo = text(order, R.id.tv_order_number);
        // Both counters start after the order screen has loaded, so only calls made from the sheet
        // are counted.
        AtomicInteger orders = BackendTestAccess.countAnswers(server, "/oh/api/user/pay/createV2");
        AtomicInteger polls = BackendTestAccess.countAnswers(server, "/oh/api/user/pay/queryStatus");
        order.findViewById(R.id.tv_pay).performClick();
        Dialog sheet = shown(R.id.rl_pay_wechat);
        sheet.findViewById(R.id.tv_pay).performClick();
        LaunchApp.follow(order, 1000);
        // Tapping pay with no channel picked, then waiting 1000, must create no order.
        assertEquals("no channel, no order", 0, orders.get());

        sheet.findViewById(R.id.rl_pay_wechat).performClick();
        sheet.findViewById(R.id.tv_pay).performClick();
        // With WeChat picked, two quick taps must still create one order; the wait ends once the
        // status poll has begun.
        sheet.findViewById(R.id.tv_pay).performClick();
        await(order, 10000, () -> polls.get() >= 1);
        assertEquals(1, orders.get());

        // WeChat's answer is only told to the user; the order screen waits for the server, where the order is unpaid
        wechatAnswers(order, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(ShadowToast.showedToast("支付失败，请重试"));
        // follow lets 2100 pass before the second answer.
        LaunchApp.follow(order, 2100);
        wechatAnswers(order, BaseResp.ErrCode.ERR_OK);
        // A success answer from WeChat only shows a toast.
        assertTrue(ShadowToast.showedToast("支付成功"));
        int seen = polls.get();
        // The poll goes on, the sheet stays and no result screen opens, because the server still
        // holds the order unpaid.
        await(order, 10000, () -> polls.get() > seen);
        assertTrue(sheet.isShowing());
        assertFalse(started(PayResultActivity.class));

        sheet.findViewById(R.id.rl_pay_dialog_cancel).performClick();
        // Giving the payment up asks for a confirmation, and after it the screen takes a new pay
        // number.
        shown(R.id.dialog_right).findViewById(R.id.dialog_right).performClick();
        await(order, 10000, () -> !text(order, R.id.tv_order_number).equals(payNo));
        int stopped = polls.get();
        LaunchApp.follow(order, 5000);
        // Over 5000 more, the poll count must not move.
        assertEquals("the poll stops with the sheet", stopped, polls.get());
        assertNotEquals(payNo, text(order, R.id.tv_order_number));
    }

    @Test
    public void theOrderLinkAsksForTheLoginFirstThenOpensTheOrder() {
        agreeToPrivacy(server);
        Activity login = LaunchApp.start(server.baseUrl(), "starfish://orderApply?orderData=" + Uri.encode(EXPERT_ORDER), 2500);
        // Without a login, the order link lands on the login screen and the order screen is not
        // started.
        assertTrue(login instanceof LoginActivity);
        assertFalse(started(OrderActivity.class));
        logInOn(server, login, PHONE);
        // Logging in on that screen carries on to the order, which loads like the expert
        // reading's.
        await(login, 10000, () -> started(OrderActivity.class));
        OrderActivity order = last(OrderActivity.class);
        await(order, 10000, () -> loaded(order));
        assertEquals("专家解读", text(order, R.id.tv_sku_title));
    }
}
