/*
 * Black full-screen cover shown while a voice message plays through the earpiece and the phone is
 * held to the ear, so the cheek neither sees the screen nor taps it. It cannot be closed by touch
 * or back; the proximity handling dismisses it when the phone moves away.
 */
package com.evdevik.chat.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.chat.R

class CoverDialog(activity: Activity) : BaseDialog(activity) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_cover
    }

    override fun initDialog(view: View) {
        dialog?.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ?.setCancelable(false)
            ?.setCanceledOnTouchOutside(false)
    }
}
