/*
 * Thumbnail grid with optional selection marks. showSelect switches between a selection view, with
 * a mask and a checked or unchecked icon, and a plain view where both are hidden. Callers read the
 * choice back through getSelectCount and getSelectData, which scan each PicBean's isSelect.
 * Tapping a cell opens the photo viewer over all items at that position.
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

class RecordFoldAdapter : BaseQuickAdapter<PicBean, BaseViewHolder>(R.layout.item_record_fold_aar) {
    /**
     * Read during binding, so rows already on screen change only after the adapter is notified.
     */
    var showSelect = true
    override fun convert(holder: BaseViewHolder, item: PicBean) {
        try {
            var imageItem: PicCacheBean? = null
            if (item.imageItemList != null) {
                imageItem = item.imageItemList!!.firstOrNull()
            }
            if (imageItem != null) {
                ImageUtils.loadCacheImage(context, imageItem, holder.getView<ImageView>(R.id.iv_pic))
            }
            if (showSelect) {
                // A selected item shows the mask and the selected icon; an unselected one hides
                // the mask and shows the normal icon.
                holder.setGone(R.id.rl_mask, !item.isSelect)
                    .setGone(R.id.rl_select, false)
                    .setImageResource(
                        R.id.iv_select,
                        if (item.isSelect) R.mipmap.icon_item_pic_select else R.mipmap.icon_item_pic_normal
                    )
            } else {
                // With selection off, both the mask and the whole select area are hidden.
                holder.setGone(R.id.rl_mask, true)
                    .setGone(R.id.rl_select, true)
            }

            holder.itemView.setOnClickListener { PhotoService.getInstance().showPhotoList(context, data, getItemPosition(item), "") }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts items with isSelect set; empty data returns 0.
     */
    fun getSelectCount(): Int {
        var count = 0
        val size = data.size
        for (i in 0 until size) {
            if (data[i].isSelect) count++
        }
        return count
    }

    /**
     * Returns a new list of the selected items in data order, empty if none are selected.
     */
    fun getSelectData(): List<PicBean> {
        val selectData: MutableList<PicBean> = ArrayList()
        val size = data.size
        for (i in 0 until size) {
            if (data[i].isSelect) selectData.add(data[i])
        }
        return selectData
    }
}
