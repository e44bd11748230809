/*
 * Posts plain text to the current doctor with type code "1", using the doctor id and new message
 * id held in ChatGlobal.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.chat.util.ChatGlobal

class TextMessage(val text: String) : BaseMessage() {

    override fun send(context: Context) {
        HttpChatServiceManager.getInstance().sendMessage(
            context,
            ChatGlobal.doctorUserId, "1",
            text,
            ChatGlobal.newMsgId, 1, this
        )
    }
}
