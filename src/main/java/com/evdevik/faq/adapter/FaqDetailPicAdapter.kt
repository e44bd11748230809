/*
 * Binds each image URL string to a picture row and, when enabled, opens the whole list in a photo
 * viewer at the tapped item's position. Every tap is reported to AutoEventService first, whether
 * or not the viewer opens.
 */
package com.evdevik.faq.adapter

import android.widget.ImageView
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.util.ImageUtils
import com.evdevik.faq.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.starfish.event.AutoEventService

class FaqDetailPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_faq_detail_pic) {

    /**
     * Read at click time, so changing it also affects rows that are already bound.
     */
    var canOpenBigPic = false

    override fun convert(holder: BaseViewHolder, item: String) {
        try {
            ImageUtils.loadImage(context, item, holder.getView<ImageView>(R.id.iv_pic))

            holder.itemView.setOnClickListener {
                AutoEventService.getInstance().viewClickEvent(it)
                if (canOpenBigPic) {
                    PhotoViewActivity.OpenActivity(context, data, getItemPosition(item))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
