/*
 * Lists record menu types, showing each typeName and loading picUrl into iv_icon with Glide. A
 * binding error is printed and the row is left as it is.
 */
package com.evdevik.patients.adapter

import android.widget.ImageView
import com.evdevik.base.bean.patient.RecordMenuBean
import com.evdevik.patients.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordMenuAdapter : BaseQuickAdapter<RecordMenuBean, BaseViewHolder>(R.layout.item_patient_record_menu) {

    override fun convert(holder: BaseViewHolder, item: RecordMenuBean) {
        try {
            holder.setText(R.id.tv_title, item.typeName)
            Glide.with(context).load(item.picUrl).into(holder.getView<ImageView>(R.id.iv_icon))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
