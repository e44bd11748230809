/*
 * Builds a centered modal with an optional title, a message and one or two text buttons, set up
 * through a chaining Builder. Builder setters only store values and return the same Builder, and
 * create() hands that Builder to the constructor. The constructor inflates the layout, wraps it in
 * a CustomDialog and applies the mode, texts and click handlers once. The confirm handler keeps
 * the Builder and reads mIsClickDismiss and mConfirmListener each time it fires. Callers then use
 * show(), dismiss() and isShowing(), which all check the wrapped dialog's current state first.
 */
package com.base.patientloginviewservice.activity

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.patientloginviewservice.R
import com.base.util.DisplayUtils
import com.base.view.CustomDialog
import com.base.view.listener.OnMultiClickListener

/**
 * @des V3通用弹窗
 */
class CommV3Dialog(context: Activity, builder: Builder) {

    /**
     * The chosen mode only decides whether the left (cancel) view is hidden.
     */
    enum class Mode {
        SINGLE_MODE,//单按钮
        DOUBLE_MODE //双按钮
    }


    /**
     * A Builder used without setters gives two buttons and a dialog that closes on back, on an
     * outside touch and after confirm.
     */
    class Builder(var context: Activity) {
        var mTitle: String? = null//弹窗标题
        var mContent: CharSequence? = null//提示信息
        var mConfirm: String = "确定"//确定按钮文案
        var mConfirmListener: OnMultiClickListener? = null//确定按钮监听
        var mCancel: String = "取消"//取消按钮文案
        var mMode: Mode = Mode.DOUBLE_MODE//默认双按钮
        var mIsCancelable = true    //是否可取消
        var mIsCanceledOnTouchOutside = true//是否可在弹窗外取消
        /**
         * Read inside the confirm handler at click time, not in the constructor.
         */
        var mIsClickDismiss = true //是否点击事件后消失

        fun create(): CommV3Dialog {
            return CommV3Dialog(context, this)
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.mIsCancelable = isCancelable
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            this.mIsCanceledOnTouchOutside = canceledOnTouchOutside
            return this
        }

        fun setClickDismiss(clickDismiss: Boolean):Builder{
            this.mIsClickDismiss = clickDismiss
            return this
        }

        fun setTitle(title: String?): Builder {
            this.mTitle = title
            return this
        }

        fun setContent(content: CharSequence?): Builder {
            this.mContent = content
            return this
        }

        /**
         * The listener may be null; confirm then only dismisses, and only if mIsClickDismiss is
         * true.
         */
        fun setConfirm(confirm: String, confirmListener: OnMultiClickListener?): Builder {
            this.mConfirm = confirm
            this.mConfirmListener = confirmListener
            return this
        }

        fun setCancel(cancel: String): Builder {
            this.mCancel = cancel
            return this
        }

        fun setMode(mode: Mode): Builder {
            this.mMode = mode
            return this
        }
    }

    /**
     * Stays public so callers can reach the wrapped CustomDialog directly.
     */
    var mDialog: CustomDialog? = null
    private var dialog_title: TextView? = null
    private var dialog_desc: TextView? = null
    private var dialog_left: TextView? = null
    private var dialog_right: TextView? = null

    init {
        if (mDialog == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_common_v3_aar, null)
            // Width is the screen width minus 60dp, so with 60dp = 180px a 1080px screen gives a
            // 900px dialog with 30dp on each side.
            mDialog = CustomDialog(context).setContentView(
                view,
                DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(60f),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ).setCancelable(builder.mIsCancelable)
                .setCanceledOnTouchOutside(builder.mIsCanceledOnTouchOutside)
                .setDimAmount(0.5f)

            dialog_title = view.findViewById(R.id.dialog_title)
            dialog_desc = view.findViewById(R.id.dialog_desc)
            dialog_left = view.findViewById(R.id.dialog_left)
            dialog_right = view.findViewById(R.id.dialog_right)
            // The left button only closes the dialog and reports nothing to the caller.
            dialog_left?.setOnClickListener { dismiss() }

        }

        when (builder.mMode) {
            Mode.DOUBLE_MODE -> {
                dialog_left!!.visibility = View.VISIBLE
                dialog_right!!.visibility = View.VISIBLE
            }
            // Only the left view is changed here, so the right view keeps the visibility set in
            // the layout.
            Mode.SINGLE_MODE -> {
                dialog_left!!.visibility = View.GONE//单按钮取消按钮隐藏
            }
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title view.
        if (!TextUtils.isEmpty(builder.mTitle)) {
            dialog_title!!.visibility = View.VISIBLE
            dialog_title!!.text = builder.mTitle
        } else {
            dialog_title!!.visibility = View.GONE
        }

        // With empty content the message view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(builder.mContent)) {
            dialog_desc!!.text = builder.mContent
        }

        dialog_left!!.text = builder.mCancel
        dialog_right!!.text = builder.mConfirm

        // The dialog is dismissed before the listener runs; with mIsClickDismiss false it stays
        // open and the listener must close it.
        dialog_right!!.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                if (builder.mIsClickDismiss) {
                    if (mDialog != null) mDialog?.dismiss()
                }
                if (builder.mConfirmListener != null) builder.mConfirmListener?.onMultiClick(v)
            }
        })
    }

    fun show() {
        // These checks stop a second show() or dismiss() from acting on a dialog already in that
        // state.
        if (mDialog?.isShowing != true) mDialog?.show()
    }

    fun dismiss() {
        if (mDialog?.isShowing == true) mDialog?.dismiss()
    }

    /**
     * Returns null only when mDialog is null.
     */
    fun isShowing(): Boolean? = mDialog?.isShowing
}
