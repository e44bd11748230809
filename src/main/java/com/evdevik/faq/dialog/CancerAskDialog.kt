/*
 * Shows a full-screen dialog of category chips, passes the tapped chip's category name to the
 * listener, and then closes. setData copies the given categories, gives their names to the
 * FlowView in the same order, and marks the selected one, so a tapped index maps straight back
 * into mCancerTypes. flowView stays null until initDialog runs, and until then the view calls in
 * setData do nothing.
 */
package com.evdevik.faq.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.faq.FaqCategoryBean
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.view.FlowView
import com.evdevik.faq.R

class CancerAskDialog(activity: Activity, val listener: OnCancerChooseListener?) : BaseDialog(activity) {

    private var flowView: FlowView? = null
    private var mCancerTypes: ArrayList<FaqCategoryBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancer_ask
    }

    override fun initDialog(view: View) {
        dialog?.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        view.findViewById<View>(R.id.rl_close).setOnClickListener { dismiss() }

        flowView = view.findViewById(R.id.flow_view)
        flowView?.setFlowItemClickListener { pos ->
            listener?.onChoose(mCancerTypes?.get(pos)?.category)
            dismiss()
        }
    }

    interface OnCancerChooseListener {
        fun onChoose(type: String?)
    }

    fun setData(list: List<FaqCategoryBean>?) {
        mCancerTypes = ArrayList()
        list?.forEach {
            mCancerTypes?.add(it)
        }

        val cancerTypeNames = ArrayList<String>()
        // Stays -1 when no category is selected. When several are selected, the last one wins.
        var current = -1
        mCancerTypes?.forEachIndexed { index, it ->
            cancerTypeNames.add(it.category)
            if (it.isSelect)
                current = index
        }

        flowView?.setFlowData(cancerTypeNames)
        if (current >= 0) {
            flowView?.setCurrent(current)
        }
    }
}
