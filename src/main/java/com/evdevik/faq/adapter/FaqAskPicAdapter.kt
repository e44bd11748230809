/*
 * Shows the pictures picked for a new question, one cell per PicBean. Tapping a cell opens the
 * photo viewer over every picture's URL, starting at the tapped one. Tapping choose_icon_rl
 * removes that picture from the adapter, and any binding error is printed rather than thrown.
 */
package com.evdevik.faq.adapter

import android.view.View
import android.widget.ImageView

import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.util.ImageUtils
import com.evdevik.faq.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FaqAskPicAdapter : BaseQuickAdapter<PicBean, BaseViewHolder>(R.layout.item_faq_ask_pic) {


    override fun convert(holder: BaseViewHolder, item: PicBean) {
        try {
            ImageUtils.loadImage(context, item.url, holder.getView<ImageView>(R.id.pic))
            // The mask overlay is always hidden in this list.
            holder.setGone(R.id.mask_rl,true)

            holder.itemView.setOnClickListener {
                // The URL list is built at click time from the current data, so pictures removed
                // earlier are left out.
                val list = ArrayList<String>()
                for (bean in data) {
                    list.add(bean.url)
                }
                PhotoViewActivity.OpenActivity(context, list, getItemPosition(item))
            }
            holder.getView<View>(R.id.choose_icon_rl).setOnClickListener {
                remove(item)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
