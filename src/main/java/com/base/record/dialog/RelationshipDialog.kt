/*
 * Shows a five-option chooser for a relationship (self, spouse, parents, children, relatives and
 * friends) and reports the chosen label to the listener. The constructor stores the activity and
 * listener, creates the SelectDialog and fills it, so show can be called right away.
 */
package com.base.record.dialog

import android.app.Activity
import android.view.View
import com.base.photo.dialog.SelectDialog
import com.base.view.listener.OnMultiClickListener

class RelationshipDialog(activity: Activity, listener: OnRelationshipListener) {

    var activity: Activity? = null
    var selectDialog: SelectDialog? = null
    var listener: OnRelationshipListener? = null

    /**
     * Receives the exact label string of the tapped row; the code here always passes a non-null
     * literal.
     */
    interface OnRelationshipListener {
        fun onRelationship(relationship: String)
    }

    init {
        this.activity = activity
        selectDialog = SelectDialog(activity)
        this.listener = listener
        initDialog(activity)
    }

    fun initDialog(activity: Activity) {
        // Each row reports its label first and then dismisses, so the listener runs while the
        // dialog is still showing.
        selectDialog?.addSelectItem("本人", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                listener?.onRelationship("本人")
                selectDialog?.dismiss()
            }
        })
        selectDialog?.addSelectItem("配偶", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                listener?.onRelationship("配偶")
                selectDialog?.dismiss()
            }
        })
        selectDialog?.addSelectItem("父母", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                listener?.onRelationship("父母")
                selectDialog?.dismiss()
            }
        })
        selectDialog?.addSelectItem("子女", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                listener?.onRelationship("子女")
                selectDialog?.dismiss()
            }
        })
        selectDialog?.addSelectItem("亲朋好友", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                listener?.onRelationship("亲朋好友")
                selectDialog?.dismiss()
            }
        })
    }

    fun show() {
        // selectDialog is assigned in init; the isShowing check skips show when the dialog is
        // already open.
        if (!selectDialog!!.isShowing) {
            selectDialog!!.show()
        }
    }
}
