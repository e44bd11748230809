/*
 * Renders a questionnaire message from the JSON in data.content, reading the title, content,
 * status and schema keys. The row is inflated once. Each bind then rewrites the texts, shows or
 * hides the status label and replaces the tap handler that opens the schema.
 */
package com.evdevik.chat.adapter.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.util.SchemeUtils
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 问卷类消息
 *
 */
class ChatQuesProvider : ChatBaseProvider() {



    override fun getItemViewType() = 6

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        var contentView = contentView
        var helper: BaseViewHolder = helper
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_ques, parent, false)
            helper = BaseViewHolder(contentView)
        }
        val jsonObject = JSON.parseObject(data.content)
        if (null != jsonObject) {
            // TextUtils.isEmpty is true for both null and "", so a missing or blank status hides
            // the state label; for example, status "" gives gone, while "done" gives visible with
            // that text.
            helper.setText(R.id.tv_question_title, jsonObject.getString("title"))
                .setText(R.id.tv_question_content, jsonObject.getString("content"))
                .setGone(R.id.tv_question_state, TextUtils.isEmpty(jsonObject.getString("status")))
                .setText(R.id.tv_question_state, jsonObject.getString("status"))
            // contentView is non-null here because it was either passed in or inflated above.
            contentView!!.setOnClickListener {
                SchemeUtils.startIntent(
                    context,
                    jsonObject.getString("schema")
                )
            }
        }
        return contentView
    }
}
