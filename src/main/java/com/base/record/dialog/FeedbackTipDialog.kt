/*
 * Builds a wrap-content tip popup from a layout with a transparent background and schedules its
 * own dismissal three seconds later.
 */
package com.base.record.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.base.record.R

class FeedbackTipDialog(context: Context) : PopupWindow(context) {

    init {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_feedback_tip_aar, null)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(0x00000000))
        // Touches and focus pass to the window beneath, so the tip never blocks the screen or
        // takes key input.
        isTouchable = false
        isFocusable = false
        isOutsideTouchable = false
        // The timer starts at construction, not at show; when it fires it dismisses only if the
        // popup is still showing.
        Handler().postDelayed({
            try {
                if (isShowing) {
                    dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 3 * 1000)
    }
}
