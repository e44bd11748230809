/*
 * Uploads the image paths under the "chat_pic" tag, then posts the upload result to the user in
 * UChatGlobal as contentType 2. The request is built only inside the upload success callback, so
 * nothing is posted before the upload completes.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.util.QYunUtils
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSONObject

class UImageMessage(val paths: List<String>) : BaseMessage() {

    override fun send(context: Context) {
        QYunUtils.uploadUImage(context, paths.toMutableList(), "chat_pic", object : QYunUtils.OnUploadListener {
            override fun onUploadSuccess(content: Any?) {
                val jsonObject = JSONObject().also { json ->
                    json["userId"] = UChatGlobal.userId
                    json["contentType"] = 2
                    // The upload result is stored as it is, whatever its type.
                    json["content"] = content
                }
                HttpChatServiceManager.getInstance().sendUMessage(jsonObject, 1, this@UImageMessage)
            }
        })
    }
}
