/*
 * Displays a question-and-answer card. data.content is parsed into ChatQABean, whose content
 * becomes the title and whose coverUrl is loaded into the picture. Tapping anywhere on the card
 * opens data.schema, the ChatBean's own field, not a value from the parsed JSON.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.chat.ChatQABean
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 问答卡片类型
 */
class ChatQACardProvider : ChatBaseProvider() {

    override fun getItemViewType()= 13


    override fun getContentView(contentView: View?, data: ChatBean, helper: BaseViewHolder, parent: ViewGroup): View? {
        var contentView = contentView
        var helper = helper
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_qa_card, parent, false)
            helper = BaseViewHolder(contentView)
        }
        val qaBean = JSON.parseObject(data.content, ChatQABean::class.java)
        if (null != qaBean) {
            helper.setText(R.id.tv_title, qaBean.content)
            ImageUtils.loadImage(context, qaBean.coverUrl, helper.getView<ImageView>(R.id.iv_pic))
            // The listener covers the whole row and is replaced on each bind, capturing this
            // bind's data, so it opens the schema of the message currently shown.
            contentView?.setOnClickListener{
                SchemeUtils.startIntent(context, data.schema)
            }
        }
        return contentView
    }
}
