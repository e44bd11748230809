/*
 * Binds hot collection rows with a picture, a name and an optional top reason. A tap opens the
 * collection's scheme and logs its collection id.
 */
package com.evdevik.community.adapter

import android.widget.ImageView
import com.evdevik.base.bean.commun.HotCollectionBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.community.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HotCollectionListAdapter : BaseQuickAdapter<HotCollectionBean, BaseViewHolder>(R.layout.item_hot_collection) {
    override fun convert(holder: BaseViewHolder, item: HotCollectionBean) {
        // Binding errors are caught and printed so that one bad item does not break the list.
        try {
            ImageUtils.loadImage(context, item.picUrl, holder.getView(R.id.iv_pic))
            holder.setText(R.id.topic_name, item.collectionName)

            // A non-empty top reason is shown. An empty one is made invisible through setVisible,
            // which keeps the label's layout space.
            if (item.getTopReason().length > 0) {
                holder.setVisible(R.id.top_reason, true)
                holder.setText(R.id.top_reason, "${item.getTopReason()}")
            } else {
                holder.setVisible(R.id.top_reason, false)
            }
            // The item is kept on the picture view's tag, while the click listener captures the
            // item directly.
            holder.getView<ImageView>(R.id.iv_pic).tag = item
            holder.itemView.setOnClickListener {
                // The scheme is started before the event is sent, both on the same tap.
                SchemeUtils.startIntent(it.context, item.scheme)
                DCUtils.onEvent(DCEvent.eventId + "001600100005", HashMap<String, Any>().apply {
                    put("collectionId", item.getCollectionId())
                })
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
