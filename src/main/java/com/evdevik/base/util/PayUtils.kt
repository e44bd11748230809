/*
 * Starts Alipay and WeChat payments. The Alipay order runs on a new thread because PayTask.payV2
 * blocks until payment ends, and its result map is posted to a shared Handler with what set to 1,
 * which tells the user whether it was paid.
 * The WeChat path builds a PayReq from server-supplied JSON fields and sends it through an API
 * registered with the app id.
 */
package com.evdevik.base.util

import android.app.Activity
import android.os.Handler
import android.os.Message

import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.evdevik.base.manager.ToastManager
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PayUtils {
    /**
     * With no looper given, it binds to the looper of the thread that first initializes PayUtils.
     * It tells the user Alipay's answer, as WXPayEntryActivity does WeChat's: resultStatus "9000"
     * means paid.
     */
    private val mHandler: Handler = Handler { msg ->
        val resultStatus = (msg.obj as Map<*, *>)["resultStatus"]
        ToastManager.getInstance().showToast(if ("9000" == resultStatus) "支付成功" else "支付失败，请重试")
        true
    }

    /**
     * 调用支付宝订单支付
     * @param orderInfo         支付参数
     */
    fun startAliPay(activity: Activity, orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            //异步处理支付
            val result: Map<String, String> = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 调用微信
     */
    fun startWXPay(activity: Activity, jsonObject: JSONObject?) {
        val msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        // With a null jsonObject the app is still registered, but no payment request is sent.
        jsonObject?.run {
            val req = PayReq()
            req.appId = "YOUR_WECHAT_APP_ID"
            req.partnerId = getString("partnerid")
            req.prepayId = getString("prepayid")
            req.packageValue = getString("package")
            req.nonceStr = getString("noncestr")
            req.timeStamp = getString("timestamp")
            req.sign = getString("sign")
            msgApi.sendReq(req)
        }
    }

}
