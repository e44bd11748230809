/*
 * Posts plain text to the user held in UChatGlobal, wrapped in a JSON body with contentType 1,
 * through sendUMessage; the result reaches the listener through BaseMessage.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSONObject

class UTextMessage(val text: String) : BaseMessage() {

    override fun send(context: Context) {
        val jsonObject = JSONObject().also {
            it["userId"] = UChatGlobal.userId
            it["contentType"] = 1
            it["content"] = text
        }
        HttpChatServiceManager.getInstance().sendUMessage(jsonObject, 1, this)
    }
}
