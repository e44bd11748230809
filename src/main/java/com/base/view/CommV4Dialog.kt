/*
 * The common confirm dialog as the record and web screens ask for it: an optional title, a
 * message, a confirm button and, in DOUBLE_MODE, a cancel button that closes the dialog and then
 * calls its listener. It is the app's com.evdevik.base.dialog.CommDialog (itself the login
 * module's CommV3Dialog with those additions) under this name: the Builder passes every setting
 * on to that dialog's Builder.
 */
package com.base.view

import android.app.Activity
import com.base.view.listener.OnMultiClickListener
import com.evdevik.base.dialog.CommDialog as AppCommDialog

open class CommV4Dialog protected constructor(private val dialog: AppCommDialog) {

    enum class Mode {
        SINGLE_MODE,
        DOUBLE_MODE
    }

    open class Builder(context: Activity?) {
        private val builder = AppCommDialog.Builder(context)

        fun setCancelable(isCancelable: Boolean): Builder = apply { builder.setCancelable(isCancelable) }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder =
            apply { builder.setCanceledOnTouchOutside(canceledOnTouchOutside) }

        /**
         * The app's dialog closes when confirm is tapped, which is what every caller asks for
         * (true); the argument is not kept.
         */
        @Suppress("UNUSED_PARAMETER")
        fun setClickDismiss(clickDismiss: Boolean): Builder = this

        fun setTitle(title: String?): Builder = apply { builder.setTitle(title) }

        fun setContent(content: CharSequence?): Builder = apply { builder.setContent(content) }

        fun setConfirm(confirm: String, confirmListener: OnMultiClickListener?): Builder =
            apply { builder.setConfirm(confirm, confirmListener) }

        fun setCancel(cancel: String, cancelListener: OnMultiClickListener?): Builder =
            apply { builder.setCancel(cancel, cancelListener) }

        /**
         * Takes the Mode of this dialog or of com.base.view.CommDialog, by name: SINGLE_MODE
         * hides the cancel button.
         */
        fun setMode(mode: Enum<*>): Builder = apply { builder.setMode(AppCommDialog.Mode.valueOf(mode.name)) }

        fun create(): CommV4Dialog = CommV4Dialog(builder.create())
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing()
}
