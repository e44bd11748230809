/*
 * Runs the checkout screen for the order held in CacheUtils. It shows the selected SKU, lets the
 * user claim or choose coupons and toggle an integral deduction, then creates the order and starts
 * payment. initView reads the cached order, and initData fires numbered presenter requests whose
 * results return through onSuccess, keyed by the same number. Every price-affecting result calls
 * resetPricePanel, which rebuilds the shown total from mPrice, the chosen coupon total and
 * ruleBean. Paying runs createOrder, then onSuccess 7, then startPay, which launches the payment
 * and starts a 2-second status poll through handler and runnable. Success leads to toPayResult,
 * which waits for onResume if the screen is in the background.
 */
package com.evdevik.user.activity

import android.graphics.Color
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.CouponListBean
import com.evdevik.base.bean.user.HxRuleBean
import com.evdevik.base.bean.user.OrderBean
import com.evdevik.base.bean.user.PayBean
import com.evdevik.base.constant.AppConstants
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.util.CacheUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.PayUtils
import com.evdevik.base.util.ProductUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.TCAgentUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.OrderBannerAdapter
import com.evdevik.user.dialog.OrderCouponChooseDialog
import com.evdevik.user.dialog.OrderCouponPickDialog
import com.evdevik.user.dialog.OrderPayDialog
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.youth.banner.Banner

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_order.*

/**
 * 支付页面
 */
@Route(path = "/ModuleUser/OrderActivity")
class OrderActivity : BaseActivity<UserPresenter>(), IHttpView {

    /**
     * Gates the polling runnable. startPay sets it when it posts the first poll, so repeated
     * payments don't start parallel poll chains; dismissing the pay dialog clears it, which stops
     * the chain.
     */
    @JvmField
    var isRefresh = false

    /**
     * Product type derived from productId. "faq", "decision" and "aicheck" change the screen, and
     * the value is passed on to PayResultActivity.
     */
    @JvmField
    var mType: String? = null

    /**
     * Integral balance from request 4; it is the upper limit for canUseIntegral.
     */
    private var integral = 0
    /**
     * Rule from request 5 supplying exchangeRate, minDeduction and minThreshold; while it is null,
     * getCanUseIntegral returns 0 and the integral card is hidden.
     */
    private var ruleBean: HxRuleBean? = null
    private var useIntegral = false
    /**
     * Integral amount the current total allows, recomputed on every resetPricePanel; the pay
     * button and createOrder both read it.
     */
    private var canUseIntegral = 0

    /**
     * Price of the selected SKU in units shown divided by 100, e.g. 1990 shows as 19.9.
     */
    private var mPrice = 0
    /**
     * Selects which branch resetPricePanel takes; set from the choose dialog's selection.
     */
    private var isCoupon = false
    private var couponPrice = 0

    /**
     * Pay number from request 1; it is sent with createOrder, used by the status poll and appended
     * to a web result URL.
     */
    private var mPayNo: String? = null
    private var mBean: OrderBean? = null
    private var mSkuBean: OrderBean.SkuBean? = null
    private var payDialog: OrderPayDialog? = null
    private var couponPickDialog: OrderCouponPickDialog? = null
    private var couponChooseDialog: OrderCouponChooseDialog? = null

    /**
     * Blocks repeat createOrder calls until request 7 returns through onSuccess or onError.
     */
    private var isPaying = false
    /**
     * Time the payment was launched; polling gives up 2 minutes after it.
     */
    private var paymentTime: Long = 0

    /**
     * isPaySuccess remembers a confirmed payment and isResume tracks the foreground, so
     * toPayResult only runs while the screen is resumed.
     */
    private var isPaySuccess = false
    private var isResume = false

    override fun getTCName(): String {
        return DCEvent.Mine.pay
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    /**
     * Created in initView on the main thread; it runs the delayed polling runnable.
     */
    private var handler: Handler? = null
    override fun onResume() {
        super.onResume()
        try {
            isResume = true
            // A payment confirmed while the user was in the payment app is acted on here, once the
            // screen is visible again.
            if (isPaySuccess) {
                toPayResult()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

   override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun initView() {
        // If nothing is cached, mSkuBean stays null and initView returns early at the null check.
        mBean = CacheUtils.getInstance().orderDetailBean
        mBean?.also { bean ->
            mType = ProductUtils.getProductType(bean.productId)
            // selectSkuIndex must be a valid index into skuModels, or this throws.
            mSkuBean = bean.skuModels[bean.selectSkuIndex]
            mPrice = bean.skuModels[bean.selectSkuIndex].skuPrice
        }
        handler = Handler()

        title_view.setTitle("支付")
        if ("faq" == mType) {
            findViewById<TextView>(R.id.tv_main_price_content).text = "(包含${mSkuBean?.productProfile}次提问)"
            findViewById<TextView>(R.id.tv_main_price_content).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_main_price_content).visibility = View.GONE
        }
        if ("decision" == mType) {
            TCAgentUtils.onEvent("申请名医主诊成功")
        }

        // The early return skips initBanner, initDialog and initListener, so the dialogs stay null
        // and the pay button gets no listener.
        if (mSkuBean == null) {
            findViewById<TextView>(R.id.tv_sku_title).text = ""
            return
        }

        mSkuBean?.also { bean ->
            if (bean.skuTitle != null)
                findViewById<TextView>(R.id.tv_sku_title).text = bean.skuTitle
            // Shown with Float.toString, e.g. 1990 shows as "19.9" and 2000 as "20.0".
            findViewById<TextView>(R.id.tv_sku_price).text = (bean.skuPrice.toFloat() / 100).toString()
        }
        initBanner()
        initDialog()
        initListener()
    }

    /**
     * The last argument of each call is the tag that onSuccess switches on. Request 2 fills the
     * claim dialog and request 3 fills the choose dialog. Request 4 chains to 5 inside onSuccess.
     * Dismissing the pay dialog calls this again to refresh everything.
     */
    override fun initData() {
        mPresenter.getPayDetail(1)
        mPresenter.getCouponList(2, 1, mSkuBean?.skuId, mBean?.providerId, 2)
        mPresenter.getCouponList(0, 1, mSkuBean?.skuId, mBean?.providerId, 3)
        mPresenter.getHxIntegral(4)
    }

    private fun initBanner() {
        val banner = findViewById<Banner<OrderBean.BannerBean, OrderBannerAdapter>>(R.id.banner_view)
        val productBannerList = mBean?.productBannerList
        // The banner shows only when the list is non-empty; a click opens the item's targetUrl
        // through SchemeUtils.
        if (productBannerList != null && productBannerList.size != 0) {
            productBannerList.apply {
                banner.visibility = View.VISIBLE
                banner.setIntercept(false)
                val adapter = OrderBannerAdapter(this, this@OrderActivity)
                adapter.setOnItemClickListener { data, _ ->
                    SchemeUtils.startIntent(mContext, data.targetUrl)
                }
                banner.adapter = adapter
            }
        } else {
            banner.visibility = View.GONE
        }
    }

    /**
     * Always yields two decimals, e.g. 3456 / 100 gives "34.56"; the size span in resetPricePanel
     * relies on its "." being present.
     */
    private val df = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.US))
    private fun initDialog() {
        // Claiming a coupon sends request 6, which reloads the usable list. Closing the dialog
        // reloads the claimable list, so its counter stays current.
        couponPickDialog = OrderCouponPickDialog(this, object : OrderCouponPickDialog.OnCouponListener {
            override fun onDismiss() {
                mPresenter.getCouponList(2, 1, mSkuBean?.skuId, mBean?.providerId, 2)
            }

            override fun onItemClick(cardId: String) {
                mPresenter.getUserPickCoupon(this@OrderActivity, cardId, 6)
            }
        })
        couponChooseDialog = OrderCouponChooseDialog(this, object : OrderCouponChooseDialog.OnCouponListener {
            override fun onConfirm() {
                // Copies the dialog's selection into couponPrice and isCoupon; an empty selection
                // switches resetPricePanel to the no-coupon branch.
                couponPrice = couponChooseDialog?.chooseItemPrice ?: 0
                isCoupon = if ((couponChooseDialog?.chooseItemIds?.size
                                ?: 0) > 0) true else false

                resetPricePanel()
            }

        })
        payDialog = OrderPayDialog(this)
    }

    private fun initListener() {

        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            TCAgentUtils.onEvent("点击支付-进入${ProductUtils.getProductTypeName(mType!!)}生成页", "", null)
            // Same payable amount as createOrder computes. Example: mPrice 5000, coupon 1000,
            // canUseIntegral 200 and exchangeRate 100 give 5000 - 1000 - (200*100)/100 = 3800.
            var resultPrice = mPrice - (couponChooseDialog?.chooseItemPrice ?: 0)
            if (useIntegral) {
                ruleBean?.let {
                    resultPrice -= (canUseIntegral * 100) / it.exchangeRate
                }
            }
            // A nothing-to-pay order is created directly with an empty channel and skips the pay
            // dialog.
            if (resultPrice <= 0) {
                createOrder("")
            } else {
                payDialog?.setPayData(resultPrice, object : OrderPayDialog.OnPayListener {
                    override fun onStarPay(channel: String) {
                        TCAgentUtils.onEvent("点击付款-进入${ProductUtils.getProductTypeName(mType)}生成页", "", null)
                        createOrder(channel)
                    }

                    override fun onDismiss() {
                        // Clearing isRefresh stops any poll chain after its next tick; initData
                        // then reloads the pay number and coupons.
                        isRefresh = false
                        initData()
                    }
                })?.show()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_pick_coupon).setOnClickListener {
            couponPickDialog?.show()
        }

        findViewById<RelativeLayout>(R.id.rl_use_coupon).setOnClickListener {
            couponChooseDialog?.show()
        }

        findViewById<CardView>(R.id.cv_integral).setOnClickListener {
            useIntegral = !useIntegral
            findViewById<ImageView>(R.id.iv_integral).setImageResource(if (useIntegral) R.mipmap.icon_login_cb_check else R.mipmap.icon_login_cb_normal)
            resetPricePanel()
        }
    }

    /**
     * Dispatches on the tag passed as the last argument to the presenter calls; tags not listed
     * are ignored.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                initPayBean(result?.data as PayBean?)
            }
            2 -> {
                val response = result?.data as CouponListBean?
                if (response != null && response.items != null && response.items.size != 0) {
                    findViewById<TextView>(R.id.tv_pick_coupon_hint).text =
                            "${response.items.size}张可领取"
                    couponPickDialog?.setCouponData(response.items)
                } else {
                    findViewById<TextView>(R.id.tv_pick_coupon_hint).text =
                            "无可领券"
                    couponPickDialog?.setCouponData(null)
                }
            }
            3 -> {
                val response = result?.data as CouponListBean?
                if (response != null && response.items != null && response.items.size != 0) {
                    couponChooseDialog?.setCouponData(response)
                    // The choose dialog may preselect coupons when given data; a non-zero
                    // preselected total marks the coupon as in use.
                    if (couponChooseDialog?.chooseItemPrice != 0) {
                        isCoupon = true
                        findViewById<TextView>(R.id.tv_use_coupon_hint).text =
                                "抵扣${ProductUtils.getPriceString(couponPrice)}元"
                        couponPrice = couponChooseDialog?.chooseItemPrice ?: 0
                    }
                } else {
                    isCoupon = false
                    findViewById<TextView>(R.id.tv_use_coupon_hint).text =
                            "无可用券"
                    couponChooseDialog?.setCouponData(null)
                }
                resetPricePanel()
            }
            4 -> {
                // The rule is requested only after the balance arrives, so resetPricePanel from
                // tag 5 sees both values.
                integral = result?.data as Int? ?: 0
                mPresenter.getHxRule(5)
            }
            5 -> {
                ruleBean = result?.data as HxRuleBean?
                resetPricePanel()
            }
            6 -> {
                // After a claim succeeds, the usable list is refetched, so the new coupon can be
                // chosen.
                mPresenter.getCouponList(0, 1, mSkuBean?.skuId, mBean?.providerId, 3)
            }
            7 -> {
                // Cleared before startPay, so a failed launch still lets the user press pay again.
                isPaying = false
                startPay(result)
            }
            8 -> {
                val status = result?.data as Int?
                if (isFinishing) {
                    return
                }
                // Status 10 ends polling as a success. Statuses 1 and 2 keep polling; any other
                // status ends the chain without action.
                if (status == 10) {
                    isPaySuccess = true
                    if (isResume) {
                        toPayResult()
                    }
                } else if (status == 1 || status == 2) {
                    // 2 * 60 * 1000 = 120000 ms after paymentTime, polling stops and the pay
                    // dialog closes.
                    if (System.currentTimeMillis() - paymentTime > 2 * 60 * 1000) {
                        payDialog?.dismiss()
                    } else {
                        // Each poll reply schedules the next one 2 s later, so the chain lives
                        // only as long as replies keep returning status 1 or 2.
                        handler?.postDelayed(runnable, 2000)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            // A failed createOrder releases the isPaying lock; a failed status poll is retried
            // within the same 2-minute window.
            7 -> isPaying = false
            8 -> {
                if (!isFinishing && System.currentTimeMillis() - paymentTime <= 2 * 60 * 1000) {
                    handler?.postDelayed(runnable, 2000)
                } else if (!isFinishing) {
                    payDialog?.dismiss()
                }
            }
            else -> {
            }
        }
    }

    private fun initPayBean(bean: PayBean?) {
        bean?.also {
            var isTenPay = 0
            var isAliPay = 0
            // Each flag becomes 1 if the channel list contains that code; the dialog receives the
            // flags as 1/0.
            for (i in 0 until it.channelList.size) {
                if ("tenpay" == it.channelList[i].channelCode) {
                    isTenPay = 1
                } else if ("alipay" == it.channelList[i].channelCode) {
                    isAliPay = 1
                }
            }
            payDialog?.setChannelStatus(isTenPay, isAliPay)
            this.mPayNo = it.payNo
            it.payNo?.also { findViewById<TextView>(R.id.tv_order_number).text = it }
            if (!TextUtils.isEmpty(it.gmtCreate)) {
                findViewById<TextView>(R.id.tv_order_time).text = it.gmtCreate
            }
        }
    }

    /**
     * Recomputes the payable total shown in tv_main_price. It subtracts the chosen coupon, floors
     * the result at 0, then subtracts integral if the toggle is on. Both branches size the
     * integral from the post-coupon price, so it never exceeds what is left to pay.
     */
    private fun resetPricePanel() {
        var resultPrice: Int
        if (isCoupon) {
            resultPrice = if (mPrice - couponChooseDialog!!.chooseItemPrice < 0) {
                0
            } else {
                mPrice - couponChooseDialog!!.chooseItemPrice
            }

            // Whole-unit totals, e.g. 3500, take this branch. Its inner choice rests on
            // couponPrice: non-zero shows the discount line, and zero shows "no coupon" styling.
            if (resultPrice % 100 == 0) {
                if (couponPrice != 0) {
                    findViewById<TextView>(R.id.tv_use_coupon_hint).text =
                            "抵扣${ProductUtils.getPriceString(couponPrice)}元"
                    findViewById<LinearLayout>(R.id.ll_use_coupon_hint).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_use_coupon_price).text = (resultPrice.toFloat() / 100).toString()
                    findViewById<TextView>(R.id.tv_main_price).setTextColor(Color.parseColor("#F34C3A"))
                    if (couponChooseDialog?.isBestChoice == true) {
                        findViewById<TextView>(R.id.tv_best_choose).text = "已选最佳优惠，本次仅需支付"
                    } else {
                        findViewById<TextView>(R.id.tv_best_choose).text =
                                "本次仅需支付"
                    }
                } else {
                    findViewById<TextView>(R.id.tv_use_coupon_hint).text =
                            "无可用券"
                    findViewById<LinearLayout>(R.id.ll_use_coupon_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_main_price).setTextColor(resources.getColor(R.color.color_2969a3))
                    if (couponChooseDialog?.isBestChoice == true) {
                        findViewById<TextView>(R.id.tv_best_choose).text = "已选最佳优惠，本次仅需支付"
                    } else {
                        findViewById<TextView>(R.id.tv_best_choose).text =
                                "本次仅需支付"
                    }
                }
            } else {
                findViewById<TextView>(R.id.tv_use_coupon_hint).text =
                        "抵扣${ProductUtils.getPriceString(couponPrice)}元"
                findViewById<LinearLayout>(R.id.ll_use_coupon_hint).visibility = View.VISIBLE
                // Builds the two decimals by digit arithmetic: 3456 gives "34" + "." + 5 + 6 =
                // "34.56", and 3405 gives "34.05".
                findViewById<TextView>(R.id.tv_use_coupon_price).text = (resultPrice / 100).toString() + "." + resultPrice % 100 / 10 + "" + resultPrice % 100 % 10
                if (couponChooseDialog?.isBestChoice == true) {
                    findViewById<TextView>(R.id.tv_best_choose).text = "已选最佳优惠，本次仅需支付"
                } else {
                    findViewById<TextView>(R.id.tv_best_choose).text =
                            "本次仅需支付"
                }
            }
            canUseIntegral = getCanUseIntegral(resultPrice)
            if (canUseIntegral != 0) {
                findViewById<CardView>(R.id.cv_integral).visibility = View.VISIBLE
                // The shown deduction is canUseIntegral / exchangeRate; e.g. 300 at rate 100 reads
                // 3.0.
                findViewById<TextView>(R.id.tv_integral).text = "使用${canUseIntegral}海星抵扣${canUseIntegral.toFloat() / ruleBean!!.exchangeRate}元"
                if (useIntegral) {
                    // Converts back to price units: 300 / 100 * 100 = 300 is subtracted from
                    // resultPrice.
                    resultPrice = (resultPrice - canUseIntegral.toFloat() / ruleBean!!.exchangeRate * 100).toInt()
                }
            } else {
                findViewById<CardView>(R.id.cv_integral).visibility = View.GONE
            }
            // The span enlarges the digits between "￥" and the point, e.g. "34" in "￥34.56".
            val s = "￥" + df.format(resultPrice.toFloat().toDouble() / 100)
            val builder = SpannableStringBuilder(s)
            builder.setSpan(
                    AbsoluteSizeSpan(DisplayUtils.sp2px(20f)),
                    1,
                    s.indexOf("."),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            findViewById<TextView>(R.id.tv_main_price).text = builder
        } else {
            // Without a coupon, the integral is sized against the full mPrice.
            resultPrice = mPrice
            canUseIntegral = getCanUseIntegral(resultPrice)
            if (canUseIntegral != 0) {
                findViewById<CardView>(R.id.cv_integral).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_integral).text = "使用${canUseIntegral}海星抵扣${canUseIntegral.toFloat() / ruleBean!!.exchangeRate}元"
                if (useIntegral) {
                    resultPrice = (resultPrice - canUseIntegral.toFloat() / ruleBean!!.exchangeRate * 100).toInt()
                }
            } else {
                findViewById<CardView>(R.id.cv_integral).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_main_price).text = "￥ " + ProductUtils.getFormatPrice(resultPrice)
            // Shows how many coupons the choose dialog holds, or "no coupon" if it has none.
            if ((couponChooseDialog?.couponData?.size ?: 0) <= 0) {
                findViewById<TextView>(R.id.tv_use_coupon_hint).text = "无可用券"
            } else {
                findViewById<TextView>(R.id.tv_use_coupon_hint).text = "有${couponChooseDialog?.couponData?.size}张券可用"
            }
            findViewById<LinearLayout>(R.id.ll_use_coupon_hint).visibility = View.GONE
            // aicheck products also show the SKU's displayPrice as an original-price note.
            if (mType == "aicheck") {
                findViewById<TextView>(R.id.tv_coupon_action).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_coupon_action).text = "(原价 ${ProductUtils.getFormatPrice(mSkuBean?.displayPrice ?: 0)} 元)"
            }
        }
    }

    /**
     * Caps the integral by the balance and by the price converted at exchangeRate, rounds down to
     * a multiple of minDeduction, and returns 0 below minThreshold. Example: balance 750, price
     * 500, rate 100 gives min(750, 500) = 500. minDeduction 200 rounds that to 400, and
     * minThreshold 300 keeps 400.
     */
    private fun getCanUseIntegral(resultPrice: Int): Int {
        ruleBean?.also {
            val canUseIntegral = Math.min(integral, (resultPrice * it.exchangeRate) / 100)
            val roundedIntegral = (canUseIntegral / it.minDeduction) * it.minDeduction
            if (roundedIntegral >= it.minThreshold) {
                return roundedIntegral
            }
        }
        return 0
    }

    /**
     * Channel of the last createOrder; startPay uses it to choose how to launch payment.
     */
    private var payChannel: String = ""
    /**
     * 创建订单
     */
    fun createOrder(channel: String) {
        // isPaying drops taps made while a create request is in flight.
        if (isPaying) {
            return
        }
        this.payChannel = channel
        isPaying = true
        var resultPrice = mPrice - (couponChooseDialog?.chooseItemPrice ?: 0)
        if (useIntegral) {
            ruleBean?.also { resultPrice -= (100 * canUseIntegral) / it.exchangeRate }
        }

        // The pending questionnaire id is global. It is copied into this order's extMap and then
        // cleared, so it rides on one order only. An existing extMap is cast to JSONObject;
        // otherwise a new HashMap is created.
        if (!TextUtils.isEmpty(AppConstants.PAY.nature_questionnaire_id)) {
            if (mBean?.extMap != null) {
                (mBean?.extMap as JSONObject).put("nature_questionnaire_id", AppConstants.PAY.nature_questionnaire_id)
                AppConstants.PAY.nature_questionnaire_id = ""
            } else {
                mBean?.also { it.extMap = HashMap<String, String>() }
                (mBean?.extMap as HashMap<String, String>)["nature_questionnaire_id"] = AppConstants.PAY.nature_questionnaire_id
                AppConstants.PAY.nature_questionnaire_id = ""
            }
        }

        // Both calls send the chosen coupon ids, the pay number, the integral used and tag 7; they
        // differ only in that a nothing-to-pay order sends an empty channel.
        if (resultPrice <= 0) {
            mPresenter.createOrder(this,
                    couponChooseDialog!!.chooseItemIds,
                    "",
                    this.mPayNo,
                    mBean?.productId,
                    mBean?.providerId,
                    mSkuBean?.skuId,
                    mBean?.extMap,
                    if (useIntegral) canUseIntegral else 0,
                    7
            )
        } else {
            mPresenter.createOrder(this,
                    couponChooseDialog!!.chooseItemIds,
                    channel,
                    this.mPayNo,
                    mBean?.productId,
                    mBean?.providerId,
                    mSkuBean?.skuId,
                    mBean?.extMap,
                    if (useIntegral) canUseIntegral else 0,
                    7
            )
        }
        // Analytics record the list price, coupon total and count, integral used, computed payable
        // amount and channel.
        DCUtils.onEvent(DCEvent.Mine.pay, DCEvent.v0001, mapOf(
                "productId" to (mBean?.productId ?: ""),
                "orderId" to (mPayNo ?: ""),
                "price" to mPrice.toString(),
                "coupon" to (couponChooseDialog?.chooseItemPrice?.toString() ?: "0"),
                "couponCount" to (couponChooseDialog?.chooseItemIds?.size?.toString()
                        ?: "0"),
                "hx" to if (useIntegral) canUseIntegral.toString() else "0",
                "pay" to resultPrice.toString(),
                "channel" to channel
        ))
    }

    /**
     * On "SUCCESS", tenpay data is parsed as JSON and alipay data is passed as a raw string. Any
     * other channel, including the empty one for free orders, goes straight to the result.
     * "PAY_ALREADY_SUCCESS" also goes to the result; any other code shows msg and closes the
     * dialog.
     */
    private fun startPay(result: HttpResult<*>?) {
        result?.apply {
            if ("SUCCESS" == code) {
                if ("tenpay" == payChannel) {
                    paymentTime = System.currentTimeMillis()
                    PayUtils.startWXPay(this@OrderActivity, JSON.parseObject(data as String?))
                    // Starts the poll only if none is running.
                    if (!isRefresh) {
                        isRefresh = true
                        handler?.postDelayed(runnable, 2000)
                    }
                } else if ("alipay" == payChannel) {
                    paymentTime = System.currentTimeMillis()
                    PayUtils.startAliPay(this@OrderActivity, data as String)
                    if (!isRefresh) {
                        isRefresh = true
                        handler?.postDelayed(runnable, 2000)
                    }
                } else {
                    toPayResult()
                }
            } else if ("PAY_ALREADY_SUCCESS" == code) {
                toPayResult()
            } else {
                ToastManager.getInstance().showToast(msg)
                payDialog?.dismiss()
            }
        }
    }

    /**
     * A missing bean or resultUrl opens PayResultActivity. A URL containing "http" or "/" opens a
     * web view with mPayNo appended and posts EVENT_ROUTER_CALL. Anything else goes through
     * SchemeUtils, and the screen always finishes afterwards.
     */
    private fun toPayResult() {
        ToastManager.getInstance().showToast("支付成功")
        val resultUrl = mBean?.resultUrl
        if (mBean == null || resultUrl == null) {
            PayResultActivity.OpenActivity(this,
                    mType,
                    mSkuBean?.skuId,
                    mPayNo
            )
        } else if (resultUrl.contains("http") || resultUrl.contains("/")) {
            RouterManager.getInstance().openWebViewActivity(mBean!!.resultUrl + mPayNo)
            EventBus.getDefault().post(EventMessage("EVENT_ROUTER_CALL", mPayNo))
        } else {
            SchemeUtils.startIntent(this, mBean!!.resultUrl)
        }
        finish()
    }

    /**
     * One poll tick. It does nothing once isRefresh is false, which ends the chain because only a
     * tag 8 reply posts the next tick.
     */
    private val runnable = Runnable {
        LogUtils.e("轮训 = ${isRefresh}")
        if (isRefresh) {
            mPresenter.queryOrderStatus(mPayNo, 8)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacks(runnable)
        // Drops a questionnaire id that no order consumed, so it cannot attach to a later
        // checkout.
        AppConstants.PAY.nature_questionnaire_id = ""
    }
}
