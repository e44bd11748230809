/*
 * Binds hot topic rows with a small picture, the topic name prefixed with "#", and an optional top
 * reason. A tap opens the topic's scheme and logs its topic id.
 */
package com.evdevik.community.adapter

import android.widget.ImageView
import com.evdevik.base.bean.commun.HotTopicBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.community.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HotTopicListAdapter : BaseQuickAdapter<HotTopicBean, BaseViewHolder>(R.layout.item_hot_topic) {
    override fun convert(holder: BaseViewHolder, item: HotTopicBean) {
        try {
            ImageUtils.loadImage(context, item.smallPicUrl, holder.getView(R.id.iv_pic))
            // The name is shown as "#" followed by two spaces and topicName.
            holder.setText(R.id.topic_name, "#  ${item.topicName}")


            // An empty top reason hides the label through setVisible(false), which keeps its
            // layout space.
            if (item.getTopReason().length > 0) {
                holder.setVisible(R.id.top_reason, true)
                holder.setText(R.id.top_reason, "${item.getTopReason()}")
            } else {
                holder.setVisible(R.id.top_reason, false)
            }
            holder.getView<ImageView>(R.id.iv_pic).tag = item
            // The click listener captures the item directly, so the tag on the picture is not
            // needed to find the topic.
            holder.itemView.setOnClickListener {
                SchemeUtils.startIntent(it.context, item.scheme)
                DCUtils.onEvent(DCEvent.eventId + "001600100004", HashMap<String, Any>().apply {
                    put("topicId", item.getTopicId())
                })
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
