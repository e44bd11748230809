/*
 * Builds a centred grey 14sp TextView in code for view type 97 instead of inflating a layout. Its
 * text is the content field of the "patient" object inside the message's JSON content.
 */
package com.evdevik.chat.adapter.provider

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.evdevik.base.bean.chat.ChatBean
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChatWithDrawProvider : ChatBaseProvider() {
    override fun getContentView(contentView: View?, data: ChatBean, helper: BaseViewHolder, parent: ViewGroup): View {
        // A passed view is reused as it is and cast to TextView. The styling block runs only for a
        // newly created view.
        val textView= contentView as TextView? ?: TextView(context).apply {
            setTextColor(Color.parseColor("#999999"))
            textSize = 14f
            layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
        }

        val contentJsonObject = JSON.parseObject(data.content)
        // Through the ?. chain, a missing object or key at any level leaves the text null, which
        // displays as empty.
        val content = contentJsonObject?.getJSONObject("patient")?.getString("content")
        textView.text = content
        return textView
    }

    override fun getItemViewType(): Int {
      return 97
    }

}
