/*
 * Renders a video chat message (view type 7) as text only. The view is reused or inflated from
 * item_chat_video, then the message content is parsed as JSON and the content field of its nested
 * "patient" object is shown in the tv view.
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

class ChatVideoProvider : ChatBaseProvider() {
    override fun getItemViewType() = 7

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View {
        var helper = helper
        var view: View? = contentView
        if (view == null) {
            view =
                LayoutInflater.from(getContext()).inflate(R.layout.item_chat_video, parent, false)
            helper = BaseViewHolder(view)
        }


        val contentJsonObject = JSON.parseObject(data.content)
        // If the "patient" key is absent, setText is not called and a reused view keeps whatever
        // text it already had.
        val contentBean: ChatContentBean? = contentJsonObject?.getObject("patient",ChatContentBean::class.java)
        if(contentBean!=null){
            helper.setText(R.id.tv, contentBean.content)
        }

        return view!!
    }
}
