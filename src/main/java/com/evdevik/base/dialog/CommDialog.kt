/*
 * The app's common confirm dialog: an optional title, a message and a confirm button, plus a cancel
 * button in DOUBLE_MODE. It is the login module's CommV3Dialog (same layout, same Builder), set up
 * through this Builder, which adds what the app's screens ask for: a listener on the cancel button
 * (cancel closes the dialog, then calls it), the message's gravity, the confirm button's text
 * colour, and a confirm button that stays disabled for a number of seconds, counting down in its
 * label ("同意(3s)"). A message holding clickable spans gets its links made tappable, and a
 * dismiss listener can be set on the built dialog.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.activity.CommV3Dialog
import com.evdevik.base.view.OnMultiClickListener

class CommDialog private constructor(private val dialog: CommV3Dialog) {

    enum class Mode {
        SINGLE_MODE,//单按钮
        DOUBLE_MODE //双按钮
    }

    class Builder(var context: Activity?) {
        private var mTitle: String? = null
        private var mContent: CharSequence? = null
        private var mConfirm: String = "确定"
        private var mConfirmListener: OnMultiClickListener? = null
        private var mCancel: String = "取消"
        private var mCancelListener: OnMultiClickListener? = null
        private var mMode: Mode = Mode.DOUBLE_MODE
        private var mIsCancelable = true
        private var mIsCanceledOnTouchOutside = true
        private var mGravity: Int? = null
        private var mConfirmColor: Int? = null
        /**
         * Seconds the confirm button stays disabled after the dialog is built; 0 means none.
         */
        private var mConfirmTime = 0

        fun setTitle(title: String?): Builder = apply { mTitle = title }

        fun setContent(content: CharSequence?): Builder = apply { mContent = content }

        fun setConfirm(confirm: String, confirmListener: OnMultiClickListener?): Builder = apply {
            mConfirm = confirm
            mConfirmListener = confirmListener
        }

        fun setConfirmByTime(confirm: String, confirmListener: OnMultiClickListener?, time: Int): Builder = apply {
            setConfirm(confirm, confirmListener)
            mConfirmTime = time
        }

        fun setCancel(cancel: String, cancelListener: OnMultiClickListener?): Builder = apply {
            mCancel = cancel
            mCancelListener = cancelListener
        }

        fun setMode(mode: Mode): Builder = apply { mMode = mode }

        fun setCancelable(isCancelable: Boolean): Builder = apply { mIsCancelable = isCancelable }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder =
            apply { mIsCanceledOnTouchOutside = canceledOnTouchOutside }

        /**
         * Gravity of the message text, e.g. Gravity.LEFT for a long notice.
         */
        fun setGravity(gravity: Int): Builder = apply { mGravity = gravity }

        fun setConfirmColor(color: Int): Builder = apply { mConfirmColor = color }

        fun create(): CommDialog {
            val confirmListener = mConfirmListener
            val builder = CommV3Dialog.Builder(context!!)
                .setTitle(mTitle)
                .setContent(mContent)
                .setConfirm(mConfirm, object : com.base.view.listener.OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        confirmListener?.onMultiClick(v)
                    }
                })
                .setCancel(mCancel)
                .setMode(CommV3Dialog.Mode.valueOf(mMode.name))
                .setCancelable(mIsCancelable)
                .setCanceledOnTouchOutside(mIsCanceledOnTouchOutside)
            val dialog = CommV3Dialog(context!!, builder)
            val mDialog = dialog.mDialog
            val cancelListener = mCancelListener
            mDialog?.findViewById<View>(R.id.dialog_left)?.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    dialog.dismiss()
                    cancelListener?.onMultiClick(v)
                }
            })
            mDialog?.findViewById<TextView>(R.id.dialog_desc)?.let { desc ->
                mGravity?.let { desc.gravity = it }
                val content = mContent
                if (content is Spanned && content.getSpans(0, content.length, ClickableSpan::class.java).isNotEmpty()) {
                    desc.movementMethod = LinkMovementMethod.getInstance()
                    desc.highlightColor = Color.TRANSPARENT
                }
            }
            mDialog?.findViewById<TextView>(R.id.dialog_right)?.let { confirm ->
                mConfirmColor?.let { confirm.setTextColor(it) }
                if (mConfirmTime > 0) {
                    countDown(confirm, mConfirm, mConfirmTime)
                }
            }
            return CommDialog(dialog)
        }

        /**
         * Disables the button and shows the seconds left in its label, once a second, until the
         * time is up; then the plain label comes back and the button works.
         */
        private fun countDown(button: TextView, label: String, time: Int) {
            val handler = Handler(Looper.getMainLooper())
            var left = time
            button.isEnabled = false
            button.text = "$label(${left}s)"
            handler.postDelayed(object : Runnable {
                override fun run() {
                    left--
                    if (left > 0) {
                        button.text = "$label(${left}s)"
                        handler.postDelayed(this, 1000)
                    } else {
                        button.text = label
                        button.isEnabled = true
                    }
                }
            }, 1000)
        }
    }

    /**
     * Runs listener each time the dialog closes, whichever way: a button, back or a touch outside.
     * The dialog's content leaves the window on every close, which is what is listened for; the
     * listener is given no DialogInterface (null), as the window is not reachable from here.
     */
    fun setDismissListener(listener: DialogInterface.OnDismissListener): CommDialog {
        dialog.mDialog?.findViewById<View>(R.id.dialog_desc)?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                listener.onDismiss(null)
            }
        })
        return this
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing() == true
}
