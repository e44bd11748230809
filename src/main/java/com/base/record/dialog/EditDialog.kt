/*
 * Shows an edit dialog prefilled with a phone entry's remark. Confirming dismisses it and passes
 * the EditText view itself to onClickListener, while the left button only dismisses.
 */
package com.base.record.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.base.record.R
import com.base.record.model.PhonesResponseModel
import com.base.view.BaseDialog
import com.base.view.listener.OnMultiClickListener

class EditDialog(activity: Activity?) : BaseDialog(activity) {
    private var dialogTitle : TextView? = null
    private var dialogName : EditText? = null
    private var btLeft : TextView? = null
    private var btRight : TextView? = null
    var onClickListener : OnMultiClickListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_edit_name_aar
    }

    override fun initDialog(view: View) {
        btLeft = view.findViewById<TextView>(R.id.dialog_left)
        btRight = view.findViewById<TextView>(R.id.dialog_right)
        btLeft?.setOnClickListener {

            dismiss()
        }
        dialogName = view.findViewById<EditText>(R.id.dialog_name)
        btRight?.setOnClickListener {
            dismiss()
            // The view passed is the EditText found again in the dialog layout, the same view held
            // in dialogName.
            onClickListener?.onClick(view.findViewById<View>(R.id.dialog_name))
        }
        dialogTitle = view.findViewById<TextView>(R.id.dialog_title)
    }

    fun show(phone: PhonesResponseModel, title: String) {
        dialogTitle?.setText(title)
        // An empty or null remark leaves the field's current text unchanged. Otherwise the cursor
        // is placed after the last character.
        if (!TextUtils.isEmpty(phone.remark)) {
            dialogName?.setText(phone.remark)
            val length: Int = phone.remark?.length ?: 0
            dialogName?.setSelection(length)
        }

        show()
    }
}
