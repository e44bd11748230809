/*
 * Loads the user's chat history and sends text, image and diary-summary messages, taking the user
 * and paging ids from UChatGlobal. Sends run through the message classes with the held activity
 * and report success or failure to an OnMsgSendListener. A successful send calls UChat.refresh to
 * fetch the new message, and a failed one shows a toast. Text sends are allowed one at a time; the
 * other kinds are not limited. destroy drops the activity, so every send must happen before it.
 */
package com.evdevik.chat.manager

import android.app.Activity
import android.widget.TextView
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.chat.UChat
import com.evdevik.chat.listener.IChatListener
import com.evdevik.chat.listener.OnMsgHisListener
import com.evdevik.chat.listener.OnMsgSendListener
import com.evdevik.chat.message.BaseMessage
import com.evdevik.chat.message.UDiaryMessage
import com.evdevik.chat.message.UImageMessage
import com.evdevik.chat.message.UTextMessage
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSONObject
import java.util.ArrayList

class UMessageManager(var activity: Activity?, val listener: IChatListener?) {
    /**
     * Guards text sends only: a second text send is dropped until the first reports success or
     * failure.
     */
    private var isSending = false


    /**
     * 获取消息历史记录
     */
    fun getChatMsgList(listener: OnMsgHisListener?) {
        val jsonObject = JSONObject()
        // Requests a page of up to 10 messages, keyed by UChatGlobal.lastMsgId.
        jsonObject["size"] = 10
        jsonObject["userId"] = UChatGlobal.userId
        jsonObject["msgId"] = UChatGlobal.lastMsgId
        HttpChatServiceManager.getInstance()
            .getUChatMsgList(jsonObject, 1, object : IHttpView {
                override fun onSuccess(
                    type: Int,
                    httpResult: HttpResult<*>?
                ) {
                    // isHisInit is set on success and on error alike, which lets the
                    // unread-message polling in URepeatManager.refresh start even when history
                    // failed.
                    UChatGlobal.isHisInit = true
                    // The data is cast to a list of ChatBean without checking; a null body passes
                    // through as null.
                    val data = httpResult?.data as ArrayList<ChatBean>?
                    listener?.onMsgHistory(data)
                }

                override fun onError(
                    type: Int,
                    throwable: Throwable?
                ) {
                    UChatGlobal.isHisInit = true
                    // Null tells the history listener the load failed.
                    listener?.onMsgHistory(null)
                }

            })

    }

    /**
     * 发送文本消息
     */
    fun sendTextMessage(text: String, editText: TextView?) {
        if (isSending) return
        isSending = true
        UTextMessage(text).send(activity!!, object : OnMsgSendListener {
            override fun onSendSuccess() {
                isSending = false
                // The input is cleared only on success, so failed text stays in place for another
                // try.
                editText?.setText("")
                UChat.refresh()
            }

            override fun onSendFail() {
                isSending = false
                ToastManager.getInstance().showToast("发送失败，请重试！")
            }
        })
    }


    /**
     * 发送图片消息
     */

    fun sendImgMessage(paths: List<String>) {
        val msg = UImageMessage(paths)
        sendMessage(msg)
    }

    /**
     * 发送小结消息
     * @param diaryId 小结id
     */
    fun sendDiaryMessage(diaryId: String) {
        val msg = UDiaryMessage(diaryId)
        sendMessage(msg)
    }

    /**
     * 发送消息 除文本
     */
    private fun sendMessage(msg: BaseMessage) {
        msg.send(activity!!, object : OnMsgSendListener {
            override fun onSendSuccess() {
                // Refreshes so the message just sent is fetched and shown.
                UChat.refresh()
            }

            override fun onSendFail() {
                ToastManager.getInstance().showToast("发送失败，请重试！")
            }
        })
    }


    fun destroy() {
        // Releases the activity so this manager does not keep it alive.
        activity = null
    }

}
