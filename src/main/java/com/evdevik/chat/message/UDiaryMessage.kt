/*
 * Shares a diary entry with the user held in UChatGlobal. It builds a JSON body with contentType
 * 12 and a nested content object that carries only the diary id, then posts it through
 * sendUMessage.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSONObject

class UDiaryMessage(val diaryId: String) : BaseMessage() {

    override fun send(context: Context) {
        val jsonObject = JSONObject().also {
            it["userId"] = UChatGlobal.userId
            it["contentType"] = 12
            it["content"] = JSONObject().also { json ->
                json.put("diaryId", diaryId)
            }
        }
        HttpChatServiceManager.getInstance().sendUMessage(jsonObject, 1, this)
    }

}
