/*
 * Shows a full-screen guide overlay that steps through three images. Each tap on the content
 * container increments count and calls initStatus, which swaps the image and repositions it. Steps
 * 0 and 1 sit near the top with different top margins, and step 2 is pinned to the bottom. The
 * fourth tap dismisses the dialog. A dismiss listener can be attached in a chained call.
 */
package com.welbevel.home.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.util.DisplayUtils
import com.welbevel.home.R

class HomeGuideDialog : BaseDialog {
    constructor(activity: Activity) : super(activity)

    private var iv_guide: ImageView? = null
    /**
     * Current step: values 0 to 2 show an image, and 3 or more dismisses.
     */
    private var count = 0

    override fun getLayoutId(): Int {
        return R.layout.dialog_home_guide
    }

    override fun initDialog(view: View) {

        dialog?.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        iv_guide = view.findViewById(R.id.iv_guide)

        view.findViewById<View>(R.id.fl_content).setOnClickListener {
            count++
            initStatus()
        }

        // Shows the first image before any tap, because count starts at 0.
        initStatus()
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener): HomeGuideDialog {

        // Takes effect only if getDialog() is non-null at this point; otherwise the listener is
        // not attached.
        dialog?.setOnDismissListener(listener)

        return this
    }

    // Shows the guide image for the current step; dismisses after the last one
    private fun initStatus() {
        iv_guide?.run {
            when (count) {
                0 -> {
                    setImageResource(R.mipmap.img_home_guide_1)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // The margin is converted from dp, so the image keeps the same offset
                        // across screen densities.
                        setMargins(0, DisplayUtils.dp2px(140f), 0, 0)
                        gravity = Gravity.TOP
                    }
                }
                1 -> {
                    setImageResource(R.mipmap.img_home_guide_2)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(0, DisplayUtils.dp2px(225f), 0, 0)
                        gravity = Gravity.TOP
                    }
                }
                2 -> {
                    setImageResource(R.mipmap.img_home_guide_3)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(0, 0, 0, 0)
                        gravity = Gravity.BOTTOM
                    }
                }
                else -> {
                    dismiss()
                }
            }
        }

    }
}
