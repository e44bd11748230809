/*
 * Shows menu entries, each with its typeName as the title and an icon loaded by Glide from picUrl.
 */
package com.base.record.adapter

import android.widget.ImageView
import com.base.record.R
import com.base.record.model.RecordMenuBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordMenuAdapter : BaseQuickAdapter<RecordMenuBean, BaseViewHolder>(R.layout.item_patient_record_menu_aar) {

    override fun convert(holder: BaseViewHolder, item: RecordMenuBean) {
        try {
            holder.setText(R.id.tv_title, item.typeName)
            // Glide loads the image asynchronously into iv_icon; exceptions thrown while binding
            // are caught and printed.
            Glide.with(context).load(item.picUrl).into(holder.getView<ImageView>(R.id.iv_icon))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
