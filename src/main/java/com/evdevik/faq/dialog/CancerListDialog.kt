/*
 * A drop-down popup that lists category chips. Tapping a chip reports its index to the listener,
 * moves the highlight to that chip and closes the popup. Touching the hint view or the area
 * outside the popup also dismisses it. setData fills the FlowView with the category names and
 * returns the popup, so it can be chained with setCurrent and showAsDropDown. On API 24 and later,
 * showAsDropDown sizes the popup to the screen space below the anchor.
 */
package com.evdevik.faq.dialog

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.base.view.FlowView
import com.evdevik.faq.R

class CancerListDialog(context: Context, val listener: OnCancerChooseListener?) : PopupWindow(context) {

    private var flowView: FlowView? = null
    private var list: List<CommunMenuBean.ChildMenu>? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.dialog_cancer_list, null)
        contentView = layout
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // Fully transparent. A background is set so that the popup handles outside touches and can
        // be dismissed by them.
        setBackgroundDrawable(ColorDrawable(0x0000000))
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true

        layout.findViewById<View>(R.id.view_hint).setOnClickListener { dismiss() }

        flowView = layout.findViewById(R.id.flow_view)
        flowView?.setFlowItemClickListener { pos ->
            listener?.onChoose(pos)
            flowView?.setCurrent(pos)
            dismiss()
        }
    }

    interface OnCancerChooseListener {
        fun onChoose(position: Int)
    }

    fun setData(list: List<CommunMenuBean.ChildMenu>?): CancerListDialog {
        this.list = list
        val cancerTypeNames = ArrayList<String>()
        list?.forEach {
            cancerTypeNames.add(it.category)
        }

        // Selected chips get the blue outline and blue text, and the others get a white background
        // with grey text.
        flowView?.setItemColor(R.drawable.shape_r20_white_1689ef, R.color.color_1689ef, R.drawable.shape_r20_white, R.color.color_C02B2C2D)
        flowView?.setFlowData(cancerTypeNames)

        return this
    }

    fun setCurrent(position: Int) {
        flowView?.setCurrent(position)
    }

    override fun showAsDropDown(anchor: View) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Limit the popup to the screen area below the anchor
                val rect = Rect()
                anchor.getGlobalVisibleRect(rect)
                // For example, a 2000 px tall screen with the anchor's visible bottom at 300 px
                // gives a popup 1700 px high.
                val h: Int = anchor.resources.displayMetrics.heightPixels - rect.bottom
                height = h
            }
            super.showAsDropDown(anchor)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }
}
