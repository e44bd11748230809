/*
 * Shows a system notice as a full-width grey bubble: a TextView with 5dp side margins, 10dp by 5dp
 * padding, centered text, at most five lines and a rounded background drawable. Unlike
 * ChatSystem2Provider, it centers the text inside a stretched view rather than centering a wrapped
 * view. Each bind parses data.content and shows patient.content, or clears the text when that path
 * is absent.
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
import com.evdevik.chat.R
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *  系统消息 (居中)
 */
class ChatSystemProvider : ChatBaseProvider(){


    override fun getItemViewType() =  98

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        val contentView = if(contentView == null) {
            val textView = TextView(context)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(DisplayUtils.dp2px(5F), 0, DisplayUtils.dp2px(5F), 0)
            textView.layoutParams = layoutParams
            // With MATCH_PARENT width, the view's own gravity is what centers the text.
            textView.gravity = Gravity.CENTER
            textView.setPadding(DisplayUtils.dp2px(10F), DisplayUtils.dp2px(5F), DisplayUtils.dp2px(10F), DisplayUtils.dp2px(5F))
            // Longer notices are cut off after five lines.
            textView.maxLines = 5
            textView.textSize = 12F
            textView.setTextColor(Color.parseColor("#7C7C7C"))
            textView.setBackgroundResource(R.drawable.shape_r25_ededed)
            textView
        }else {
            contentView as TextView
        }
        val jsonObject = JSON.parseObject(data.content)
        // Stays null when content is not a JSON object holding a "patient" object, which clears
        // the text below.
        var content:String ? = null
        if(jsonObject?.getJSONObject("patient") != null){
            content = jsonObject.getJSONObject("patient").getString("content")
        }
        contentView.text = content
        return contentView
    }
}
