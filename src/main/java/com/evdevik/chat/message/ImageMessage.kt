/*
 * Sends local image paths to the current doctor in two steps. The files are uploaded first, and
 * only in the upload success callback is the returned content posted, with type code "2" and the
 * message id from ChatGlobal.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.util.QYunUtils
import com.evdevik.chat.util.ChatGlobal

class ImageMessage(val paths: List<String>) : BaseMessage() {

    override fun send(context: Context) {
        // An empty list returns before any upload, so the listener is never called.
        if (paths.isEmpty()) {
            return
        }
        QYunUtils.uploadImage(context, paths, object : QYunUtils.OnUploadListener {
            override fun onUploadSuccess(content: Any?) {
                HttpChatServiceManager.getInstance().sendMessage(
                        context,
                        ChatGlobal.doctorUserId,
                        "2",
                        content as String,
                        ChatGlobal.newMsgId,
                        1,
                        this@ImageMessage
                )
            }
        })
    }
}
