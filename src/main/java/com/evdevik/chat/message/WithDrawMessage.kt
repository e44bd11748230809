/*
 * Asks the server to withdraw the record with the given dialogue id, and reports through the
 * BaseMessage callbacks.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.http.manager.HttpChatServiceManager

class WithDrawMessage(val dialogueId: String?) : BaseMessage() {
    override fun send(context: Context) {
        HttpChatServiceManager.getInstance().withdrawRecord(dialogueId, 1, this)
    }
}
