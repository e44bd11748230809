/*
 * Fallback row for messages that no other provider handles. It always shows a fixed notice asking
 * the user to upgrade, on the text layout with a blue background, and ignores the message content.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.chat.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 未处理类型
 */
class ChatOtherProvider : ChatBaseProvider(){

    override fun getItemViewType() = 0

    override fun getContentView(contentView: View?, data: ChatBean, helper: BaseViewHolder, parent: ViewGroup): View? {
        var contentView = contentView
        var helper = helper
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_text, parent, false)
            helper = BaseViewHolder(contentView)
        }
        // The text and background are set on every bind, so a reused row never shows earlier
        // content.
        helper.setText(R.id.tv, "暂不支持的消息类型，请升级最新版本！")
            .setBackgroundResource(R.id.item_view, R.drawable.shape_chat_item_blue)
        return contentView
    }

}
