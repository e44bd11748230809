/*
 * Shows upload history grouped by type: each row has the type name and a nested vertical list
 * drawn by RecordUploadAdapter. On each bind, the row's history entries are converted into
 * RecordUploadBean objects that carry the date and picture list. Each picture's imageItemList is
 * also pointed at its resolution items, which gives the picture cell its cache-path image.
 */
package com.evdevik.patients.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.patient.RecordUploadBean
import com.evdevik.base.bean.patient.RecordUploadBeanV2ByType
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TypeRecordUploadAdapter(): BaseQuickAdapter<RecordUploadBeanV2ByType, TypeRecordUploadAdapter.Holder>(R.layout.item_record_upload_by_type) {
    override fun convert(holder: Holder, item: RecordUploadBeanV2ByType) {
        try {
            holder.item_type_title.text =item.type
            if (holder.recycler_record.adapter == null) {
                // The nested adapter is created once per holder, with isDelete false, which it
                // passes on to the photo viewer.
                holder.recycler_record.adapter = RecordUploadAdapter(false)
                holder.recycler_record.layoutManager = LinearLayoutManager(holder.recycler_record.context)
            }
            val adapter =holder.recycler_record.adapter as RecordUploadAdapter
            // A new list is built on every bind, and a null hisListModel leaves the nested list
            // empty.
            var list = ArrayList<RecordUploadBean>()
            item.hisListModel?.forEach {
                var bean=RecordUploadBean()
                bean.uploadDate = it.uploadDate
                bean.picList = it.mrPicInfoModelList
                bean.picList.forEach { pic ->

                    pic.imageItemList = pic.resolution.items
                }
                list.add(bean)
            }
            adapter.setNewInstance(list)

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    class Holder(view: View): BaseViewHolder(view){
        val item_type_title:TextView = view.findViewById(R.id.item_type_title)
        val recycler_record:RecyclerView = view.findViewById(R.id.recycler_record)

    }
}
