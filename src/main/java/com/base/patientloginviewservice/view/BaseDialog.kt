/*
 * Builds a centered, cancelable, dimmed CustomDialog from a subclass's layout while the object is
 * being constructed, then lets the subclass wire its views through initDialog. Callers then use
 * show, dismiss and isShowing, which print any exception rather than throw.
 */
package com.base.patientloginviewservice.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.base.view.CustomDialog

abstract class BaseDialog(activity: Activity?) {
    var activity: Activity? = null

    protected var dialog: CustomDialog? = null

    init {
        this.activity = activity
        initView()
    }

    private fun initView() {
        // If inflation or setup throws, the exception is only printed and dialog may stay null, so
        // later calls to show and dismiss do nothing.
        try {
            val view = LayoutInflater.from(activity).inflate(getLayoutId(), null)
            dialog = activity?.let {
                CustomDialog(it).setContentView(view, -1, -2, Gravity.CENTER).setCancelable(true)
                    .setCanceledOnTouchOutside(true).setDimAmount(0.5f)
            }
            initDialog(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initDialog(view: View)

    open fun isShowing(): Boolean {
        return try {
            dialog!!.isShowing
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    open fun show() {
        try {
            // This check keeps a repeated show call from re-showing a dialog that is already
            // visible.
            if (!isShowing()) {
                dialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun dismiss() {
        try {
            dialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
