/*
 * Shows the thumbnails in one record entry's picture grid. Each cell loads the first cached image
 * of its PicBean. Tapping a cell opens the photo viewer with the whole data list and the tapped
 * position, so the user can page through all the entry's pictures.
 */
package com.base.record.adapter

import android.widget.ImageView
import com.base.photo.PhotoService
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.view.image.ImageUtils
import com.base.view.image.PicCacheBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordDetailPicAdapter(data: ArrayList<PicBean>) :
    BaseQuickAdapter<PicBean, BaseViewHolder>(R.layout.item_record_detail_pic_aar, data) {
    override fun convert(holder: BaseViewHolder, item: PicBean) {
        try {
            var imageItem: PicCacheBean? = null
            // With no imageItemList no load is started, so the cell shows whatever the layout or a
            // previous binding left.
            if (item.imageItemList != null) {
                imageItem = item.imageItemList!!.firstOrNull()
            }
            if (imageItem != null) {
                ImageUtils.loadCacheImage(context, imageItem, holder.getView<ImageView>(R.id.iv_pic))
            }

            // The position is looked up at click time from the item, not captured at bind time.
            holder.itemView.setOnClickListener { PhotoService.getInstance().showPhotoList(context, data, getItemPosition(item), "") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
