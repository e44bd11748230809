/*
 * Renders a shared patient diary card from chat content parsed as a CommunListBean. It fills the
 * title, author name, formatted read count, avatar, video marker and a cover sized from its stored
 * dimensions. Tapping reports an event through DCUtils.onEvent, choosing the doctor or
 * private-message event by ChatUtils.isChatWithDoctor, and then opens the message's own schema.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.commun.CommunListBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.CommunityUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.chat.R
import com.evdevik.chat.util.ChatGlobal
import com.evdevik.chat.util.ChatUtils
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatDiaryProvider : ChatBaseProvider() {
    /**
     * 病友日记
     */
    override fun getItemViewType(): Int {
        // View type 12 routes diary messages to this provider.
        return 12
    }

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View {
        var tempHelper = helper
        val view: View = contentView
            ?: LayoutInflater.from(context).inflate(R.layout.item_chat_diary, parent, false).also {
                // A new view gets its own holder because it is not yet inside the row that helper
                // wraps.
                tempHelper = BaseViewHolder(it)
            }
        val contentBean = JSON.parseObject(data.content, CommunListBean::class.java)
        contentBean?.let {
            tempHelper.setText(R.id.tv_title, it.diaryTitle)
                .setText(R.id.tv_name, it.nickName)
                .setText(R.id.tv_number, CommunityUtils.getFormatViews(it.view) + " 阅读")
                .setGone(R.id.iv_video, "video" != it.diaryType)

            ImageUtils.loadImageWithCircle(context, it.avatarUrl, tempHelper.getView<ImageView>(R.id.iv_head))

            setCoverPic(tempHelper.getView<ImageView>(R.id.iv_pic), it.coverPic)
        }
        // The listener goes on tempHelper.itemView. That is the content view itself when newly
        // inflated, but the whole row when reused through helper.
        tempHelper.itemView.setOnClickListener {
            if (ChatUtils.isChatWithDoctor()) {
                // Doctor chats report the doctor user id from ChatGlobal, and other chats report
                // UChatGlobal.userId. Both also send dialogueId and schema.
                DCUtils.onEvent(
                    DCEvent.Doctor.chat,
                    DCEvent.V0001,
                    mapOf("sourceUserId" to ChatGlobal.doctorUserId.toString() , "id" to data.dialogueId, "scheme" to data.schema)
                )
            } else {
                DCUtils.onEvent(
                    DCEvent.Message.private,
                    DCEvent.V0001,
                    mapOf("sourceUserId" to UChatGlobal.userId.toString(), "id" to data.dialogueId, "scheme" to data.schema)
                )
            }
            SchemeUtils.startIntent(context, data.schema)
        }

        return view
    }


    /**
     * 封面
     */
    private fun setCoverPic(imageView: ImageView, data: CommunListBean.SolutedPicModel?) {
        // A null cover skips both sizing and loading.
        data?.let {
            // CommunityUtils.getCoverHeight derives the height from a 200dp base and the picture's
            // high and width. Only the height is changed.
            imageView.layoutParams.height = CommunityUtils
                .getCoverHeight(DisplayUtils.dp2px(200f), it.high, it.width)
            // For example, a cover 300 wide loads the "200" resolution entry, while one 150 wide,
            // or exactly 200, loads the "20000" entry.
            if (it.width > 200) {
                ImageUtils.loadCacheImage(context, it.resolution["200"], imageView)
            } else {
                ImageUtils.loadCacheImage(context, it.resolution["20000"], imageView)
            }
        }
    }
}
