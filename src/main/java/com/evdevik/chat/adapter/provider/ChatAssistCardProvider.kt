/*
 * Renders an assistant card message. The chat JSON's "patient" object is parsed into a
 * ChatContentBean whose title, content, first button label and optional description fill an
 * item_chat_assist_card view. Tapping the card opens the first button's scheme.
 * ChatBaseProvider.convert passes in either the recycled content view or null, and this provider
 * returns the view it filled for the base to attach.
 */
package com.evdevik.chat.adapter.provider

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.chat.ChatContentBean
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatAssistCardProvider : ChatBaseProvider() {
    /**
     * 助手卡片
     */
    override fun getItemViewType(): Int {
        // The multi-type adapter uses this view type to send assistant-card items to this
        // provider.
        return 9
    }

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View {
        var tempHelper = helper
        val view: View = contentView
            ?: LayoutInflater.from(context).inflate(R.layout.item_chat_assist_card, parent, false)
                .also {
                    // A freshly inflated view is not yet inside the row, so a new holder wraps it
                    // for the id lookups below. A recycled view already sits inside helper's item
                    // view, so helper can find its children.
                    tempHelper = BaseViewHolder(it)
                }

        val chatContent = JSON.parseObject(data.content)
        val contentBean = chatContent?.getObject("patient", ChatContentBean::class.java)
        contentBean?.let {
            tempHelper.setText(R.id.tv_title, it.title)
                .setText(R.id.tv_content, it.content)
                .setText(R.id.tv_action, it.button[0]?.name)
                .setGone(R.id.tv_desc, TextUtils.isEmpty(it.reqFormContent))
                .setText(R.id.tv_desc, "病情描述：${it.reqFormContent}")

            // The lambda captures this bean, so rebinding a recycled view replaces the listener
            // with the new item's scheme.
            view.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    SchemeUtils.startIntent(context, it.button[0]?.schema)
                }
            })
        }
        return view
    }
}
