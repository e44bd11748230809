/*
 * Shows a bottom sheet for paying an order. The caller fills in the price and listener through
 * setPayData and hides unavailable channels through setChannelStatus. The user then picks one of
 * two channel rows, and the pay button reports the chosen channel string to the listener. The
 * choice lives in payChannel, which starts at 0, so the pay button does nothing until a row is
 * tapped. Back presses and outside taps are disabled, so the cancel row's confirmation is the way
 * out, and every dismissal calls listener.onDismiss.
 */
package com.evdevik.user.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R

class OrderPayDialog(activity: Activity) : BaseDialog(activity) {

    private var rl_pay_wechat: RelativeLayout? = null
    private var rl_pay_alipay: RelativeLayout? = null
    private var tv_pay_money_amoun:TextView? = null
    /**
     * 支付方式
     * 1 微信
     * 2 支付宝
     */
    private var payChannel = 0

    private var listener: OnPayListener? = null
    override fun getLayoutId(): Int = R.layout.dialog_order_pay
    override fun initDialog(dialogView: View) {
        dialog?.setGravity(Gravity.BOTTOM)?.setCancelable(false)
                ?.setCanceledOnTouchOutside(false)
                ?.setOnDismissListener { listener?.onDismiss() }

        val rl_pay_dialog_cancel: RelativeLayout = dialogView.findViewById(R.id.rl_pay_dialog_cancel)
        val iv_pay_wechat: ImageView = dialogView.findViewById(R.id.iv_pay_wechat)
        val iv_pay_alipay: ImageView = dialogView.findViewById(R.id.iv_pay_alipay)
        val tv_pay: TextView = dialogView.findViewById(R.id.tv_pay)
        tv_pay_money_amoun = dialogView.findViewById(R.id.tv_pay_money_amoun)
        rl_pay_wechat = dialogView.findViewById(R.id.rl_pay_wechat)
        rl_pay_alipay = dialogView.findViewById(R.id.rl_pay_alipay)

        // Only the confirm button of this prompt dismisses the sheet, which reaches the caller
        // through the dismiss listener set above.
        rl_pay_dialog_cancel.setOnClickListener {
            CommDialog.Builder(activity)
                    .setTitle("提示")
                    .setContent("是否放弃本次支付")
                    .setConfirm("确认", object : OnMultiClickListener() {
                        override fun onMultiClick(v: View?) {
                            dismiss()
                        }
                    })
                    .create().show()
        }

        // Each row sets payChannel and swaps both check icons, so only the tapped row appears
        // selected.
        rl_pay_wechat?.setOnClickListener {
            payChannel = 1
            iv_pay_wechat.setImageResource(R.mipmap.icon_login_cb_check)
            iv_pay_alipay.setImageResource(R.mipmap.icon_login_cb_normal)
        }
        rl_pay_alipay?.setOnClickListener {
            payChannel = 2
            iv_pay_alipay.setImageResource(R.mipmap.icon_login_cb_check)
            iv_pay_wechat.setImageResource(R.mipmap.icon_login_cb_normal)
        }

        tv_pay.setOnClickListener {
            // Channel 1 sends "tenpay" and channel 2 sends "alipay"; any other value, including
            // the initial 0, ignores the click.
            when (payChannel) {
                1 -> listener?.onStarPay("tenpay")
                2 -> listener?.onStarPay("alipay")
            }
        }
    }

    /**
     * A value of 0 hides a row and any other value shows it. The rows are looked up in initDialog,
     * so calls made before that leave them untouched.
     */
    fun setChannelStatus(wechatCanUse: Int, aliPayCanUse: Int): OrderPayDialog {
        if (wechatCanUse == 0) {
            rl_pay_wechat?.visibility = View.GONE
        } else {
            rl_pay_wechat?.visibility = View.VISIBLE
        }

        if (aliPayCanUse == 0) {
            rl_pay_alipay?.visibility = View.GONE
        } else {
            rl_pay_alipay?.visibility = View.VISIBLE
        }
        return this
    }

    fun setPayData(price:Int,listener: OnPayListener): OrderPayDialog {
        // price is in hundredths and the remainder is zero-padded to two digits, so 1205 gives
        // ￥12.05 and 1250 gives ￥12.50.
        tv_pay_money_amoun?.text = "￥"+price/100+"."+if(price%100<10) "0"+price%100 else price%100
        this.listener = listener
        return this
    }

    interface OnPayListener {
        fun onDismiss()
        fun onStarPay(channel: String)
    }
}
