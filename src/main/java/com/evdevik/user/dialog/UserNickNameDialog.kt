/*
 * Asks for a nickname in a dialog as wide as the screen minus 100dp. setData prefills the field
 * and stores the callback, and the confirm button passes the field's text to that callback and
 * then closes the dialog.
 */
package com.evdevik.user.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.listener.OnCallBackListener
import com.evdevik.base.util.DisplayUtils
import com.evdevik.user.R

class UserNickNameDialog(activity: Activity) : BaseDialog(activity) {

    private var etNickname: EditText? = null
    private var listener: OnCallBackListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_user_nick_name

    override fun initDialog(dialogView: View) {

        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(100F), ViewGroup.LayoutParams.WRAP_CONTENT)

        etNickname = dialogView.findViewById(R.id.et_nickname)
        dialogView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The text is passed on without trimming or checks, so an empty field yields an empty
            // string.
            val nickname: String = etNickname?.text.toString()
            listener?.onCallBack(nickname)
            dismiss()
        }

    }

    fun setData(name: String?, listener: OnCallBackListener?): UserNickNameDialog {
        etNickname?.setText(name)
        this.listener = listener
        return this
    }
}
