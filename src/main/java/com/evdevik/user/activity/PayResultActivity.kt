/*
 * Shows the payment-result screen for an order and picks one of two layouts from the "type" extra.
 * initView reads the extras and sets isNewPaymentResult, which decides the visible layout, whether
 * the order-result text is requested, which reward row is used and whether an automatic close
 * runs. initData sends requests tagged 1 and 2, and onSuccess/onError route the replies by those
 * tags. For the older layout, onResume starts a timer that closes the screen after a short
 * countdown on the back label. onDestroy stops the timer and posts an EventBus message carrying
 * payNo.
 */
package com.evdevik.user.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.ProductUtils
import com.evdevik.base.util.TCAgentUtils
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.fastjson.JSONObject

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_pay_result.*

class PayResultActivity : BaseActivity<UserPresenter>(), IHttpView {
    private var handler: Handler? = null
    private var task: TimerTask? = null
    private var timer: Timer? = null
    /**
     * Seconds shown on the back label. startCountDown resets it to 3 and countDown lowers it by
     * one each tick.
     */
    private var count = 3
    /**
     * Set once in initView from the type extra, and read by every later method to pick views and
     * behaviour.
     */
    private var isNewPaymentResult = false
    private var type: String? = null
    private var skuId: String? = null
    private var payNo: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_result
    }

    override fun initView() {
        type = intent.getStringExtra("type")
        skuId = intent.getStringExtra("skuId")
        payNo = intent.getStringExtra("payNo")

        handler = Handler()

        // A null or unlisted type falls to else, so it gets the older layout and the countdown.
        isNewPaymentResult = when (type) {
            "faq" -> {
                TCAgentUtils.onEvent("问答支付成功")
                false
            }
            "decision" -> {
                TCAgentUtils.onEvent("申请名医主诊成功")
                true
            }
            "report" -> false
            "privateService" -> false
            "aicheck" -> false
            "MROCR" -> true
            "SEEKMEDICALADVICE" -> true
            "DOCTORVIDEO" -> true
            "DOCTORFOLLOW" -> true
            "CAREPLANPKG" -> true
            "FAMOUSDOCTORPKG" -> true
            else -> false
        }
        title_view.setTitle("支付结果")

        // The two layouts are exclusive: exactly one of success_ll and success_rl is visible.
        if (isNewPaymentResult) {
            findViewById<LinearLayout>(R.id.success_ll).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.success_rl).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.success_ll).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.success_rl).visibility = View.GONE
        }

        findViewById<TextView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.check_service).setOnClickListener { finish() }
        findViewById<TextView>(R.id.back_to_home).setOnClickListener {
            RouterManager.getInstance().openMainActivity()
        }
    }

    override fun initData() {
        // Request tag 1 fetches the order-result texts, and only the newer layout shows them.
        if (isNewPaymentResult) {
            mPresenter.queryOrderResult(1)
        }
        // Tag 2 fetches the reward amount for this payNo, for both layouts.
        mPresenter.queryOrderHx(payNo, 2)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Tag 1 carries a JSONObject whose "content" and "content2" fill the title and
                // hint. A null object leaves both texts null.
                val jsonObject = result?.data as JSONObject?
                findViewById<TextView>(R.id.success_hint_title).text = jsonObject?.getString("content")
                findViewById<TextView>(R.id.success_hint_text).text = jsonObject?.getString("content2")
            }
            2 -> {
                // Tag 2 carries an integer reward. A positive value such as 5 fills and shows the
                // row for the active layout. Zero or less hides that row.
                val integral = result?.data as Int? ?: 0
                if (integral > 0) {
                    if (isNewPaymentResult) {
                        findViewById<TextView>(R.id.tv_integral_2).text = "奖励${integral}海星"
                        findViewById<LinearLayout>(R.id.ll_integral_2).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_integral_1).text = "奖励${integral}海星"
                        findViewById<LinearLayout>(R.id.ll_integral_1).visibility = View.VISIBLE
                    }
                } else {
                    if (isNewPaymentResult) {
                        findViewById<LinearLayout>(R.id.ll_integral_2).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_integral_1).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Only tag 2 failures are handled, by hiding the reward row. A tag 1 failure leaves the
     * layout's own texts.
     */
    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            2 -> {
                if (isNewPaymentResult) {
                    findViewById<LinearLayout>(R.id.ll_integral_2).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_integral_1).visibility = View.GONE
                }
            }
        }
    }

    override fun getTCName() = ""

    /**
     * Logs the visit on every resume, keyed by product id and skuId. Only the older layout starts
     * the countdown. Any exception is printed and swallowed.
     */
    override fun onResume() {
        super.onResume()

        try {
            val map = HashMap<String, String?>().apply {
                put("skuId", intent.getStringExtra("skuId"))
            }
            TCAgentUtils.onEvent("进入订单结果页", ProductUtils.getProductIdByType(type), map)
            if (!isNewPaymentResult) {
                startCountDown()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The task and timer are built once. Scheduling happens only while timer is null, and
     * onDestroy is the only place that sets it back to null. The timer is a daemon that fires
     * immediately and then every 1000 ms.
     */
    private fun startCountDown() {
        count = 3
        if (task == null)
            task = object : TimerTask() {
                override fun run() {
                    // run() executes on the timer thread, so the UI work is posted through the
                    // Handler created in initView.
                    handler?.apply {
                        post {
                            countDown()
                        }
                    }
                }
            }
        if (timer == null) {
            timer = Timer(true)
            timer?.schedule(task, 0, 1000)
        }
    }

    /**
     * The label shows the value before the decrement. Tick 1 shows 3s, tick 2 shows 2s, and tick 3
     * shows 1s and brings count to 0. That stops the timer, resets the label and finishes the
     * activity, about two seconds after the start.
     */
    private fun countDown() {
        val countdownText = SpannableString("返回（${count--}s）")
        countdownText.setSpan(null, 0, countdownText.length, 0)
        findViewById<TextView>(R.id.back).text = countdownText

        if (count <= 0) {
            timer?.cancel()
            task?.cancel()
            val backText = SpannableString("返回")
            backText.setSpan(null, 0, backText.length, 0)
            findViewById<TextView>(R.id.back).text = backText
            finish()
        }
    }

    /**
     * The event with payNo is posted whenever the activity is destroyed, whichever button or
     * countdown closed it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            timer?.cancel()
            timer = null

            EventBus.getDefault().post(EventMessage("EVENT_ROUTER_CALL", payNo))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object{
        /**
         * The extra keys must match the ones initView reads.
         */
        fun OpenActivity(context: Context,type:String?,skuId:String?,payNo:String?){
            val intent=Intent(context,PayResultActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("skuId",skuId)
            intent.putExtra("payNo",payNo)
            context.startActivity(intent)
        }
    }

}
