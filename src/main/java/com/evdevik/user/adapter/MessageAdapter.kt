/*
 * Lists the conversations of the message centre: avatar with an unread count, title (the
 * author's name, or the heading of a system conversation) with the author's badge and type, the
 * last message and its time. A pinned conversation gets a grey background. Each row carries its
 * MessageBean as the view's tag, and a long press on a row goes to the listener set with
 * setLongClickListener (pin or hide the conversation).
 */
package com.evdevik.user.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.evdevik.base.bean.user.MessageBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {

    private var longClickListener: View.OnLongClickListener? = null

    fun setLongClickListener(listener: View.OnLongClickListener) {
        longClickListener = listener
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        try {
            val title = if (TextUtils.isEmpty(item.alias)) item.headTitle else item.alias
            holder.setText(R.id.tv_message_title, title)
                .setText(R.id.tv_message_type, item.authorUserTypeDesc)
                .setGone(R.id.tv_message_type, TextUtils.isEmpty(item.authorUserTypeDesc))
                .setText(R.id.tv_message_content, item.content)
                .setText(R.id.tv_message_time, item.gmtModified)
                .setText(R.id.tv_message_unread, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
                .setGone(R.id.tv_message_unread, item.unreadCount <= 0)
                .setGone(R.id.iv_message_icon, TextUtils.isEmpty(item.icon))
            if (!TextUtils.isEmpty(item.icon)) {
                ImageUtils.loadImage(context, item.icon, holder.getView<ImageView>(R.id.iv_message_icon))
            }
            // The avatar map is keyed by size; the 200 variant is taken when present.
            val avatar = item.avatarUrl?.let { it["200"] ?: it.values.firstOrNull() }
            if (avatar != null) {
                ImageUtils.loadCacheImageWhitCircle(context, avatar, holder.getView<ImageView>(R.id.iv_message_head))
            } else {
                ImageUtils.loadImageWithCircle(context, null, holder.getView<ImageView>(R.id.iv_message_head))
            }
            holder.itemView.setBackgroundColor(if (item.top == 1) Color.parseColor("#F7F7F7") else Color.WHITE)
            holder.itemView.tag = item
            holder.itemView.setOnLongClickListener(longClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
