/*
 * Shows a centered system line as a plain grey 12sp TextView with no background. The view is built
 * once with wrap-content size, 10dp top and bottom margins and centered layout gravity. Every bind
 * then reads patient.content from the JSON in data.content and writes it, even when it is null.
 */
package com.evdevik.chat.adapter.provider

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.util.DisplayUtils
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  系统消息 (居中)
 *
 */
class ChatSystem2Provider : ChatBaseProvider(){

    override fun getItemViewType() = 99

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        val contentView = if(contentView == null) {
            val textView = TextView(context)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, DisplayUtils.dp2px(10F), 0, DisplayUtils.dp2px(10F))
            // Layout gravity centers the wrap-content view itself inside its LinearLayout parent,
            // because the text already fills the view's own width.
            layoutParams.gravity = Gravity.CENTER
            textView.layoutParams = layoutParams
            textView.textSize = 12F
            textView.setTextColor(Color.parseColor("#7C7C7C"))
            textView
        }else {
            contentView as TextView
        }
        val jsonObject = JSON.parseObject(data.content)
        // Stays null when the JSON or its "patient" object is missing; assigning null text then
        // clears the label, so a reused view shows nothing from an older message.
        var content:String ? = null
        if(jsonObject?.getJSONObject("patient") != null){
            content = jsonObject.getJSONObject("patient").getString("content")
        }
        contentView.text = content
        return contentView
    }
}
