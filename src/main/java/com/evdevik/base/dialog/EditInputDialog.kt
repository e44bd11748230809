/*
 * Dialog with a title, one text field and two buttons, set up through chainable setters that each
 * return the same instance. Both buttons only dismiss by default; setConfirm replaces the right
 * button's handler so it first passes the field's current text to an OnInputListener.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.evdevik.base.R

/**
 * 编辑输入弹框
 */
class EditInputDialog(activity:Activity?) : BaseDialog(activity) {

    private var tvTitle: TextView? = null
    private var etContent:EditText? = null
    private var btLeft: Button? = null
    private var btRight: Button? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_edit_input
    }

    override fun initDialog(view: View) {
        tvTitle = view.findViewById(R.id.tv_warning_dialog_title)
        etContent = view.findViewById(R.id.et_warning_dialog_content)
        btLeft = view.findViewById(R.id.btn_warning_dialog_close)
        btRight = view.findViewById(R.id.btn_warning_dialog_check)
        btLeft?.setOnClickListener {
            dismiss()
        }
        btRight?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Views are assigned in initDialog; until then the ?. calls make every setter do nothing.
     */
    fun setTitle(title:String?):EditInputDialog{
        // A null or empty title hides the title view rather than showing blank text.
        if (TextUtils.isEmpty(title)){
            tvTitle?.visibility = View.GONE
        }else{
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = title
        }
        return this
    }

    fun setHint(hint:String?):EditInputDialog{
        // Null or empty hint and content leave the field unchanged, so these setters cannot clear
        // earlier text.
        if (!TextUtils.isEmpty(hint)){
            etContent?.hint = hint
        }
        return this
    }
    fun setContent(content:String?):EditInputDialog{
        if (!TextUtils.isEmpty(content)){
            etContent?.setText(content)
        }
        return this
    }

    fun setConfirm(str:String?,listener:OnInputListener?):EditInputDialog{
        btRight?.text = str
        // Text is read at tap time, not when setConfirm runs; with a null listener the button
        // still dismisses.
        btRight?.setOnClickListener {
            listener?.onInput(etContent?.text?.toString())
            dismiss()
        }
        return this
    }

    interface OnInputListener{
        fun onInput(content:String?)
    }

}
