/*
 * A transparent popup that wraps its content, takes no touches or focus, and closes itself three
 * seconds after it is constructed if it is showing at that moment.
 */
package com.evdevik.patients.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.evdevik.base.util.AppUtils
import com.evdevik.patients.R

class FeedbackTipDialog(context: Context) : PopupWindow(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_tip,null)

        contentView = view
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = false
        isFocusable = false
        isOutsideTouchable = false

        // The delay counts from construction, not from showing, so a popup shown later stays up
        // for less than three seconds. The catch keeps an exception from dismiss inside the posted
        // task.
        AppUtils.postDelayed({
            try {
                if (this.isShowing){
                    dismiss()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        },3000)

    }

}
