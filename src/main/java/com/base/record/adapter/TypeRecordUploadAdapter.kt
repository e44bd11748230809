/*
 * Groups upload records by type: each row shows the type name above a vertical list handled by a
 * nested RecordUploadAdapter. The row's hisListModel entries are converted into RecordUploadBean
 * objects for that list. The nested adapters are built with isDelete false, so tapping a picture
 * opens the view-only photo list.
 */
package com.base.record.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.record.R
import com.base.record.model.RecordUploadBean
import com.base.record.model.RecordUploadBeanV2ByType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TypeRecordUploadAdapter :
    BaseQuickAdapter<RecordUploadBeanV2ByType, TypeRecordUploadAdapter.Holder>(R.layout.item_record_upload_by_type_aar) {
    class Holder(view: View) : BaseViewHolder(view) {
        val item_type_title: TextView = view.findViewById(R.id.item_type_title) //标题
        val recycler_record: RecyclerView = view.findViewById(R.id.recycler_record)
    }

    override fun convert(holder: Holder, item: RecordUploadBeanV2ByType) {
        try {
            holder.item_type_title.text = item.type
            // The nested adapter and its layout manager are created once per holder and reused
            // when the holder is recycled.
            if (holder.recycler_record.adapter == null) {
                holder.recycler_record.adapter = RecordUploadAdapter(false)
                holder.recycler_record.layoutManager =
                    LinearLayoutManager(holder.recycler_record.context)
            }
            val recordUploadAdapter = holder.recycler_record.adapter as RecordUploadAdapter
            val recordUploadBeans:ArrayList<RecordUploadBean> = ArrayList()
            // A null hisListModel yields an empty list, which clears the nested records of a
            // recycled row.
            item.hisListModel?.forEach { dto ->
                val recordUploadBean = RecordUploadBean()
                recordUploadBean.uploadDate = dto.uploadDate
                // The picture objects are shared with the source entry, not copied, so the next
                // line changes them in place.
                recordUploadBean.picList = dto.mrPicInfoModelList
                recordUploadBean.picList?.forEach {
                    // Copies the resolution items into imageItemList, so a picture without
                    // photoUrl can still load its first cached image.
                    it.imageItemList = it.resolution?.items
                }
                recordUploadBeans.add(recordUploadBean)
            }
            recordUploadAdapter.setNewInstance(recordUploadBeans)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
