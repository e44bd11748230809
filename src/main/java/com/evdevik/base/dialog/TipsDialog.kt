/*
 * Toast-like notice: a dark rounded box in the middle of the screen with an icon above a short
 * text, set through setData. show() opens it without dimming the screen and it closes itself
 * after DISMISS_DELAY ms; it can be shown again later.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.evdevik.base.R

class TipsDialog(activity: Activity?) : BaseDialog(activity) {

    private var ivIcon: ImageView? = null
    private var tvText: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable { dismiss() }

    override fun getLayoutId(): Int {
        return R.layout.dialog_tips
    }

    override fun initDialog(view: View) {
        dialog?.setWidthHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ?.setDimAmount(0f)
        ivIcon = view.findViewById(R.id.iv_tips_icon)
        tvText = view.findViewById(R.id.tv_tips_text)
    }

    fun setData(@DrawableRes icon: Int, text: String): TipsDialog {
        ivIcon?.setImageResource(icon)
        tvText?.text = text
        return this
    }

    override fun show() {
        super.show()
        handler.removeCallbacks(dismissRunnable)
        handler.postDelayed(dismissRunnable, DISMISS_DELAY)
    }

    companion object {
        private const val DISMISS_DELAY = 1500L
    }
}
