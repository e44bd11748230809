/*
 * Shows a phone message by inflating the phone row once and then filling its text from the
 * "patient" object inside the JSON in data.content. The text is written only when that object maps
 * to a ChatContentBean; otherwise a reused row keeps its earlier text.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.chat.ChatContentBean
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 电话消息类
 *
 */
class ChatPhoneProvider : ChatBaseProvider() {

    override fun getItemViewType() = 8


    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        var contentView = contentView
        var helper: BaseViewHolder = helper
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_phone, parent, false)
            helper = BaseViewHolder(contentView)
        }
        val jsonObject = JSON.parseObject(data.content)
        // getObject converts the nested "patient" value into ChatContentBean, and its content
        // becomes the displayed text.
        val patientBean =
            jsonObject?.getObject("patient", ChatContentBean::class.java)
        if (null != patientBean) {
            helper.setText(R.id.tv, patientBean.content)
        }
        return contentView
    }
}
