/*
 * Shows a notification card whose text, button label and click target all come from the JSON in
 * data.content. The row layout is inflated once and wrapped in a fresh holder, so the setters
 * below reach the new views. After that, the parsed object feeds both the labels and the button's
 * click.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.util.SchemeUtils
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * MR状态通知
 */
class ChatMrProvider :ChatBaseProvider(){

    override fun getItemViewType() = 5

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        var contentView = contentView
        var helper = helper
        // When a view is passed in, the incoming helper is kept, so it must already wrap that
        // view.
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_mr, parent, false)
            helper = BaseViewHolder(contentView)
        }
        val jsonObject = JSON.parseObject(data.content)
        // If parsing gives null, a reused view keeps the previous message's text and listener.
        if (null != jsonObject) {
            helper.setText(R.id.tv_condition_content, jsonObject.getString("content"))
                .setText(R.id.tv_condition_action, jsonObject.getString("button"))
            // The listener captures this bind's jsonObject, so "schema" is read at click time from
            // the current message.
            helper.getView<View>(R.id.tv_condition_action).setOnClickListener {
                SchemeUtils.startIntent(context, jsonObject.getString("schema"))
            }
        }
        return contentView
    }
}
