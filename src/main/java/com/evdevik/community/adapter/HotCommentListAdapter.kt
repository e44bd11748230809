/*
 * Binds hot comment rows: the commenter, an optional emoji, the like state and count, the comment
 * text and the source diary with its icon. A tap on the comment area opens the comment's scheme
 * and logs its comment id. A tap on the like area goes to the shared addClickListener, and the
 * like view carries the item as its tag.
 */
package com.evdevik.community.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.bean.commun.HotCommentBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.community.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.starfish.base.chat.view.MySVGAImageView

class HotCommentListAdapter : BaseQuickAdapter<HotCommentBean, BaseViewHolder>(R.layout.item_hot_comment) {

    /**
     * Read during binding, so it must be assigned before rows are bound; rows bound earlier keep
     * the listener that was set at that time.
     */
    var addClickListener: View.OnClickListener? = null

    override fun convert(holder: BaseViewHolder, item: HotCommentBean) {
        try {
            ImageUtils.loadImageWithCircle(context, item.avatarUrl, holder.getView(R.id.comment_head))
            holder.setText(R.id.comment_user, item.nickName)


            // An empty top reason makes the label invisible but keeps its space.
            if (item.getTopReason().length > 0) {
                holder.setVisible(R.id.top_reason, true)
                holder.setText(R.id.top_reason, "${item.getTopReason()}")
            } else {
                holder.setVisible(R.id.top_reason, false)
            }

            // An empty or null emoji removes the emoji view from the layout; otherwise the emoji
            // is loaded through MySVGAImageView and the view is made visible.
            if (TextUtils.isEmpty(item.commentEmoji)) {
                holder.getView<MySVGAImageView>(R.id.comment_emoji).visibility = View.GONE
            } else {
                holder.getView<MySVGAImageView>(R.id.comment_emoji).loadImageWithRound(context, item.commentEmoji, 0)
                holder.getView<MySVGAImageView>(R.id.comment_emoji).visibility = View.VISIBLE
            }

            // The like icon and its count share the isLike selected state, so both switch
            // together.
            holder.getView<ImageView>(R.id.item_comment_like).isSelected = item.isLike
            holder.getView<TextView>(R.id.item_comment_like_count).isSelected = item.isLike
            // A like count of zero or less is shown as empty text, not as "0".
            if (item.getLike() > 0) {
                holder.setText(R.id.item_comment_like_count, "${item.getLike()}")
            } else {
                holder.setText(R.id.item_comment_like_count, "")
            }
            holder.setText(R.id.item_comment_text, item.commentContent)
            holder.setText(R.id.comment_source_title, item.diaryTitle)

            holder.getView<RelativeLayout>(R.id.comment_layout).setOnClickListener {
                SchemeUtils.startIntent(it.context, item.scheme)
                DCUtils.onEvent(DCEvent.eventId + "001600100006", HashMap<String, Any>().apply {
                    put("commentId", item.getCommentId())
                })
            }

            holder.getView<RelativeLayout>(R.id.item_comment_like_layout).tag = item
            // Every row's like layout gets the same addClickListener instance, and the tag set
            // just above gives it the row's item.
            holder.getView<RelativeLayout>(R.id.item_comment_like_layout).setOnClickListener(addClickListener)

            holder.getView<RelativeLayout>(R.id.comment_layout).tag = item

            // The source icon loads the "100" entry of the file's resolution map with a 4 dp
            // rounding.
            ImageUtils.loadCacheImageWithRound(context, item.file.resolution.get("100"), DisplayUtils.dp2px(4f), holder.getView(R.id.comment_source_icon))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
