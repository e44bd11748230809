/*
 * Renders a plain text chat message as an auto-linking bubble for view type 1. getContentView
 * reuses the given view or inflates a new one. It turns URL-like spans into links that log an
 * analytics event and open an in-app web page, adds a long-press copy menu, and picks the bubble
 * background from who sent the message.
 */
package com.evdevik.chat.adapter.provider

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.chat.R
import com.evdevik.chat.util.ChatGlobal
import com.evdevik.chat.util.ChatUtils
import com.evdevik.chat.util.UChatGlobal
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkTextView

import java.util.ArrayList

class ChatTextProvider : ChatBaseProvider() {

    override fun getItemViewType() = 1

    override fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View? {
        // When a fresh layout is inflated, helper and view are reassigned so that later lookups
        // read the new view rather than the passed holder.
        var helper = helper
        var view = contentView
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_text, parent, false)
            helper = BaseViewHolder(view)
        }
        val tv = helper.getView<AutoLinkTextView>(R.id.tv)

        tv.addAutoLinkMode(AutoLinkMode.MODE_CUSTOM)
        tv.setCustomModeColor(Color.BLUE)
        //((https?://|www\.|pic\.)[-\w;/?:@&=+$\|\_.!~*\|'()\[\]%#,☺]+[\w/#](\(\))?)(?=$|[\s',\|\(\).:;?\-\[\]>\)])
        tv.setCustomRegex("((https?://|www\\.|pic\\.)[-\\w;/?:@&=+\$\\|\\_.!~*\\|'()\\[\\]%#,☺]+[\\w/#](\\(\\))?)(?=\$|[\\s',\\|\\(\\).:;?\\-\\[\\]>\\)])")
        tv.autoLinkText = data.content
        // s is the matched link text. The event's sourceUserId comes from ChatGlobal when chatting
        // with a doctor and from UChatGlobal otherwise, and the link opens only after the event is
        // sent.
        tv.setAutoLinkOnClickListener { _, s ->
            if (ChatUtils.isChatWithDoctor()) {
                DCUtils.onEvent(DCEvent.Doctor.chat, DCEvent.v0001, hashMapOf<String, Any>().apply {
                    put("sourceUserId", ChatGlobal.doctorUserId.toString())
                    put("id", data.dialogueId)
                    put("scheme", data.schema)
                })
            } else {
                DCUtils.onEvent(DCEvent.Message.`private`, DCEvent.v0001, hashMapOf<String, Any>().apply {
                    put("sourceUserId", UChatGlobal.userId.toString())
                    put("id", data.dialogueId)
                    put("scheme", data.schema)
                })
            }
            RouterManager.getInstance().openWebViewActivity(s)
        }
        tv.setOnLongClickListener {
            // The menu has a single entry ("复制", copy), so any selection copies the message
            // content. Returning true consumes the long press.
            val arrayList: ArrayList<String> = arrayListOf("复制")
            showMenuPop(it, arrayList, data, object : OnMenuPopListener {
                override fun onMenuClickListener(title: String) {
                    AppUtils.copyClip(data?.content)
                }
            })
            true
        }


        // The bubble is white when the message comes neither from the "patient" source nor from
        // the current user, for example source "doctor" with another user's id. Otherwise it is
        // blue.
        helper.setBackgroundResource(
            R.id.item_view,
            if ("patient" != data.dialogueSource && UserManager.getInstance().userId != data.sourceUserId) R.drawable.shape_chat_item_white else R.drawable.shape_chat_item_blue
        )
        return view
    }
}
