/*
 * Shows one image card in a fixed-width dialog that tapping outside cannot close, and reports an
 * analytics event on display, on card tap and on close. initDialog looks up the views, wires the
 * close button and logs the display event. showDialog then loads the drawable into the card view,
 * routes card taps to the caller's listener and opens the dialog.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.evdevik.base.R
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.MySVGAImageView
import com.evdevik.base.view.OnMultiClickListener

/**
 * 卡片弹框
 */
class CircleCardDialog(activity: Activity) : BaseDialog(activity) {

    private var iv_card: MySVGAImageView? = null
    private var ll_base: LinearLayout? = null
    private var iv_card_layout: RelativeLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_circle_card
    }

    override fun initDialog(view: View) {
        // Width is screen width minus 46 dp, e.g. at 3x density on a 1080 px screen, 1080 − 138 =
        // 942 px, with height following content.
        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(46f), LinearLayout.LayoutParams.WRAP_CONTENT)
        iv_card = view.findViewById<View>(R.id.iv_card) as MySVGAImageView
        ll_base = view.findViewById<View>(R.id.ll_base) as LinearLayout
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            DCUtils.onEvent(DCEvent.Home.CREATE_RECORD_DIALOG + DCEvent.V0003)
            ToastManager.getInstance().showToast("你稍后也可以在消息中心领取福利")
            dismiss()
        }
        dialog?.setCanceledOnTouchOutside(false)
        iv_card_layout = view.findViewById(R.id.iv_card_layout)

        DCUtils.onEvent(DCEvent.Home.CREATE_RECORD_DIALOG + DCEvent.V0001)
    }

    fun showDialog(resource: Drawable, listener: OnMultiClickListener?) {
        try {
            iv_card?.show(resource, 1128,2436,1, activity)
            iv_card_layout?.setOnClickListener {
                // The caller's listener runs before the dialog closes, and the tap event is logged
                // after dismiss.
                listener?.onClick(it)
                dismiss()
                DCUtils.onEvent(DCEvent.Home.CREATE_RECORD_DIALOG + DCEvent.V0002)
            }
            show()
            // Reached only if show() returned without throwing; the key joins the user's phone
            // with the app version name, so the flag is kept per user and per version.
            SPUtils.setBoolean("HOME_DIALOG_IS_SHOW" + UserManager.getInstance().getPhone() + AppUtils.getVersionName(), true)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
