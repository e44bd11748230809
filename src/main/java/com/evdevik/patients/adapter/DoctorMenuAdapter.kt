/*
 * Shows cancer-type menu entries, each with a name and an icon whose mipmap resource is looked up
 * by name at bind time. mPosition marks the selected entry, and convert picks the selected or the
 * normal icon by comparing mPosition with the item's position. Rows only show a new mPosition when
 * they are bound again.
 */
package com.evdevik.patients.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdevik.base.bean.patient.CancerBean
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DoctorMenuAdapter : BaseQuickAdapter<CancerBean, DoctorMenuAdapter.Holder>(R.layout.item_doctor_menu) {
    /**
     * Index of the selected entry. It starts at 0, so the first row is drawn as selected.
     */
    var mPosition = 0
    override fun convert(holder: Holder, item: CancerBean) {
        try {
            holder.text.text = item.name
            if (mPosition == getItemPosition(item)) {
                holder.img.setImageResource(getPicResourceId(item, true))
            } else {
                holder.img.setImageResource(getPicResourceId(item, false))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds "allcancer" when id <= 0, otherwise "cancer" plus cancerTypeId, then adds "_selected"
     * if chosen and always "_2x". For example, cancerTypeId 5 when selected gives
     * "cancer5_selected_2x". getIdentifier returns 0 if no mipmap has that name.
     */
    private fun getPicResourceId(cancerTypeResponseBean: CancerBean, isChoosed: Boolean): Int {
        var r = context.resources
        var packageName = context.packageName
        var picName = ""

        if (cancerTypeResponseBean.id <= 0) {
            picName = "allcancer"
        } else {
            picName = "cancer" + cancerTypeResponseBean.cancerTypeId
        }
        if (isChoosed) {

            picName = picName + "_selected"
        }
        picName = picName + "_2x"
        return r.getIdentifier(picName, "mipmap", packageName);
    }


    class Holder(view: View) : BaseViewHolder(view) {
        var img = itemView.findViewById<View>(R.id.imageView) as ImageView
        var text = itemView.findViewById<View>(R.id.name) as TextView
    }


}
