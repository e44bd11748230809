/*
 * Shows a titled text-entry dialog whose right button passes the typed text to a listener.
 * BaseDialog inflates the layout and calls initDialog, which finds the views and makes both
 * buttons close the dialog. Callers then chain setTitle, setHint, setContent and setConfirm, each
 * returning this, before calling show.
 */
package com.base.patientloginviewservice.view

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.base.patientloginviewservice.R

class EditInputDialog(activity: Activity?) : BaseDialog(activity) {
    private var tvTitle: TextView? = null
    private var etContent: EditText? = null
    private var btLeft: Button? = null
    private var btRight: Button? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_edit_input_aar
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
     * A null or empty title hides the title view instead of showing blank text.
     */
    fun setTitle(title: String?): EditInputDialog {
        if (TextUtils.isEmpty(title)) {
            tvTitle?.visibility = View.GONE
        } else {
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = title
        }
        return this
    }

    fun setHint(hint: String?): EditInputDialog {
        // A null or empty hint is ignored, so the hint already on the field stays.
        if (!TextUtils.isEmpty(hint)) {
            etContent?.hint = hint
        }
        return this
    }

    fun setContent(content: String?): EditInputDialog {
        // A null or empty value leaves any existing text in the field unchanged.
        if (!TextUtils.isEmpty(content)) {
            etContent?.setText(content)
        }
        return this
    }

    fun setConfirm(str: String?, listener: OnInputListener?): EditInputDialog {
        btRight?.text = str
        // This replaces the close-only listener from initDialog. The listener receives the text
        // before the dialog closes, and a null listener only closes it.
        btRight?.setOnClickListener {
            listener?.onInput(etContent?.text?.toString())
            dismiss()
        }
        return this
    }


    interface OnInputListener {
        fun onInput(input: String?)
    }
}
