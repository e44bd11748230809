/*
 * Fills a grid cell with the first image of each PicBean. A tap opens PhotoViewActivity with the
 * whole data list and the tapped item's position.
 */
package com.evdevik.patients.adapter

import android.widget.ImageView
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.util.ImageUtils
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordDetailPicAdapter(data: ArrayList<PicBean>) : BaseQuickAdapter<PicBean, BaseViewHolder>(R.layout.item_record_detail_pic, data) {
    override fun convert(holder: BaseViewHolder, item: PicBean) {
        try {
            // Only entry 0 of imageItemList is loaded. If that list is empty, the exception is
            // caught below and the cell gets no image.
            ImageUtils.loadCacheImage(context, item.imageItemList[0], holder.getView<ImageView>(R.id.iv_pic))
            holder.itemView.setOnClickListener {
                // The position is looked up when the tap happens, not stored when the cell is
                // bound.
                PhotoViewActivity.OpenActivity(context, data, getItemPosition(item))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            holder.getView<ImageView>(R.id.iv_pic).setImageDrawable(null)
            holder.itemView.setOnClickListener(null)
        }
    }


}
