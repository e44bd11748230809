/*
 * Builds a guidance card from data.content, which is parsed into ChatNourishmentBean. Its patient
 * part drives everything: preAlarm picks the subtitle background, alarmContent and content fill
 * the two texts, and the first entry of button is stored as the layout's tag. The click handler
 * reads that tag back, so the target comes from whatever was bound last rather than from a
 * captured variable.
 */
package com.evdevik.chat.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.chat.ChatNourishmentBean
import com.evdevik.base.util.SchemeUtils
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 营养指导
 */
class ChatNourishmentProvider:ChatBaseProvider() {
    override fun getItemViewType() = 14
    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        var contentView = contentView
        var helper: BaseViewHolder = helper
        // Inflating replaces helper with one that wraps the new view; otherwise the passed helper
        // is assumed to belong to contentView.
        if (null == contentView) {
            contentView =
                LayoutInflater.from(context).inflate(R.layout.item_chat_nourishment, parent, false)
            helper = BaseViewHolder(contentView)
        }
        val alarmInfo = JSON.parseObject(
            data.content,
            ChatNourishmentBean::class.java
        )
        if (null != alarmInfo) {
            // The values 0, 1 and 2 each get their own drawable; any other value, such as 3 or -1,
            // falls back to the one used for 0.
            when (alarmInfo.patient.preAlarm) {
                0 -> helper.setBackgroundResource(
                    R.id.tv_sub_title,
                    R.drawable.shape_chat_item_2ccfa8
                )
                1 -> helper.setBackgroundResource(
                    R.id.tv_sub_title,
                    R.drawable.shape_chat_item_fec18a
                )
                2 -> helper.setBackgroundResource(
                    R.id.tv_sub_title,
                    R.drawable.shape_chat_item_fe7165
                )
                else -> helper.setBackgroundResource(
                    R.id.tv_sub_title,
                    R.drawable.shape_chat_item_2ccfa8
                )
            }
            helper.setText(R.id.tv_sub_title, alarmInfo.patient.alarmContent)
            helper.setText(R.id.tv_content, alarmInfo.patient.content)
            // Storing the button as a tag lets one listener serve any message, and a reused layout
            // gets its tag overwritten on each bind.
            helper.getView<LinearLayout>(R.id.nourishment_layout)
                .tag = alarmInfo.patient.button?.firstOrNull()
            helper.getView<LinearLayout>(R.id.nourishment_layout)
                .setOnClickListener { gotoMedicine ->
                    val button = gotoMedicine.tag as? ChatNourishmentBean.Patient.ButtonDTO ?: return@setOnClickListener
                    SchemeUtils.startIntent(context, button.schema)
                }
        }
        return contentView
    }
}
