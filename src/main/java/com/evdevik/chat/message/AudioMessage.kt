/*
 * Sends a recorded voice clip to the current doctor in two steps, as ImageMessage sends pictures:
 * the file is uploaded with the dialogue's attachments first, and only in the upload success
 * callback is the message posted, with type code "11" and content {audioId, duration}, the id of
 * the uploaded clip (which getAudioByAudioId turns back into its address) and its length in
 * milliseconds, as the voice rows read it. A failed upload reports a failed send.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.chat.util.ChatGlobal
import com.alibaba.fastjson.JSONObject

import java.io.File

class AudioMessage(val file: File?, val duration: Int) : BaseMessage() {

    override fun send(context: Context) {
        if (file == null) {
            return
        }
        HttpChatServiceManager.getInstance().uploadChatImage(context, listOf(file.absolutePath), 1, object : IHttpView {
            override fun onSuccess(type: Int, result: HttpResult<*>?) {
                val clip = (result?.data as List<PicBean>?)?.firstOrNull() ?: return
                val content = JSONObject()
                content["audioId"] = clip.picId
                content["duration"] = duration
                HttpChatServiceManager.getInstance().sendMessage(
                        context,
                        ChatGlobal.doctorUserId,
                        "11",
                        content.toJSONString(),
                        ChatGlobal.newMsgId,
                        1,
                        this@AudioMessage
                )
            }

            override fun onError(type: Int, e: Throwable?) {
                this@AudioMessage.onError(type, e)
            }
        })
    }
}
