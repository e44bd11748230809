/*
 * Base for dialogs built on CustomDialog. The constructor inflates the subclass layout from
 * getLayoutId, wraps it in a centered, dimmed, cancelable CustomDialog, and passes the view to
 * initDialog.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

abstract class BaseDialog (var activity: Activity?) {
    var dialog: CustomDialog? = null

    protected abstract fun getLayoutId(): Int
    protected abstract fun initDialog(view: View)

    /**
     * Because of this, the subclass's initDialog runs inside BaseDialog's constructor, before any
     * subclass property initializers.
     */
    init {
        initView()
    }


    private fun initView() {
        try {
            //获取dialog布局
            val view = LayoutInflater.from(activity).inflate(getLayoutId(), null)
            //创建对应的dialog
            dialog = CustomDialog(activity).setContentView(view, -1, -2, Gravity.CENTER)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setDimAmount(0.5f)
            initDialog(view)
        } catch (e: Exception) {
            // Errors are only printed. The dialog then stays null, and the members below fall back
            // through their own catches.
            e.printStackTrace()
        }
    }

    /**
     * A null dialog throws here and is reported as not showing. show relies on this to avoid
     * showing twice.
     */
    open val isShowing: Boolean
        get() {
            return try {
                dialog!!.isShowing
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

    open fun show() {
        try {
            if (!isShowing) {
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
