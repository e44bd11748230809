/*
 * Shows picture thumbnails that can also serve as a multi-select list. showSelect decides whether
 * each cell shows a mask and a select icon driven by PicBean.isSelect, or hides both.
 * getSelectCount and getSelectData read isSelect across all of data, so cells must be bound again
 * to match any change to the flags. A tap opens PhotoViewActivity at that picture.
 */
package com.evdevik.patients.adapter

import android.widget.ImageView
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.util.ImageUtils
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordFoldAdapter : BaseQuickAdapter<PicBean, BaseViewHolder>(R.layout.item_record_fold) {
    /**
     * Selection UI is on by default. Set this before the rows are bound.
     */
    var showSelect = true;
    override fun convert(holder: BaseViewHolder, item: PicBean) {
        try {
            var pList = item.imageItemList
            if (pList.isNullOrEmpty()) {
                holder.getView<ImageView>(R.id.iv_pic).setImageDrawable(null)
            } else {
                ImageUtils.loadCacheImage(context, pList[0], holder.getView<ImageView>(R.id.iv_pic))
            }

            if (showSelect) {
                // A selected item shows the mask and the selected icon. An unselected item hides
                // the mask and shows the normal icon.
                holder.setGone(R.id.rl_mask, !item.isSelect)
                    .setImageResource(R.id.iv_select,
                        if (item.isSelect) R.mipmap.icon_item_pic_select else R.mipmap.icon_item_pic_normal)
            } else {
                // With selection off, both the mask and the select container are hidden.
                holder.setGone(R.id.rl_mask, true).setGone(R.id.rl_select, true)
            }
            holder.itemView.setOnClickListener {
                PhotoViewActivity.OpenActivity(context, data, getItemPosition(item))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Counts the items whose isSelect is true. For example, 5 items with 2 selected give 2, and
     * empty data gives 0.
     */
    val selectCount: Int get() {
        var num = 0
        for (i in data.indices) {
            if (data[i].isSelect) {
                num++
            }
        }
        return num

    }

    /**
     * Returns a new list in data order that holds the same PicBean objects, not copies.
     */
    val selectData: List<PicBean> get() {
        var p = ArrayList<PicBean>()
        for (i in data.indices) {
            if (data[i].isSelect) {
                p.add(data[i])
            }
        }
        return p

    }
}
