/*
 * Sends chat messages of several kinds for the hosting activity and loads message history from the
 * chat service. Each send builds a message object and hands it an OnMsgSendListener; success calls
 * LChat.refresh and failure shows a retry toast. History requests take the position from
 * ChatGlobal and pass the result to the caller's OnMsgHisListener. After destroy drops the
 * activity reference, any send throws at activity!!.
 */
package com.evdevik.chat.manager

import android.app.Activity
import android.widget.TextView
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.chat.LChat
import com.evdevik.chat.listener.IChatListener
import com.evdevik.chat.listener.OnMsgHisListener
import com.evdevik.chat.listener.OnMsgSendListener
import com.evdevik.chat.message.AudioMessage
import com.evdevik.chat.message.BaseMessage
import com.evdevik.chat.message.FolderMessage
import com.evdevik.chat.message.ImageMessage
import com.evdevik.chat.message.TextMessage
import com.evdevik.chat.message.WithDrawMessage
import com.evdevik.chat.util.ChatGlobal
import java.io.File

class MessageManager(var activity: Activity?, val listener: IChatListener?) {

    /**
     * Guards only text sends: a second send while one is in flight is ignored, and both callbacks
     * clear the flag.
     */
    private var isSending = false

    //发送文字消息
    fun sendTextMessage(text: String, view: TextView?) {
        if (isSending) return
        isSending = true
        val textMessage = TextMessage(text)
        textMessage.send(activity!!, object : OnMsgSendListener {
            override fun onSendSuccess() {
                isSending = false
                // The input is cleared only after success, so the typed text stays for a retry
                // after a failure.
                view?.text = ""
                LChat.refresh()
            }

            override fun onSendFail() {
                isSending = false
                ToastManager.getInstance().showToast("发送失败，请重试！")
            }
        })
    }

    //发送图文相册消息
    fun sendFolderMessage(paths: List<PicBean>?) {
        sendMessage(FolderMessage(paths))
    }

    //发送图片消息
    fun sendImgMessage(paths: List<String>) {
        sendMessage(ImageMessage(paths))
    }

    //发送语音消息
    fun sendAudioMessage(file: File?, duration: Int) {
        sendMessage(AudioMessage(file, duration))
    }

    //发送撤回消息
    fun sendWithDrawMessage(dialogueId: String?) {
        sendMessage(WithDrawMessage(dialogueId))
    }

    /**
     * Non-text sends have no in-flight guard, so each call sends its own message.
     */
    private fun sendMessage(message: BaseMessage) {
        message.send(activity!!, object : OnMsgSendListener {
            override fun onSendSuccess() {
                LChat.refresh()
            }

            override fun onSendFail() {
                ToastManager.getInstance().showToast("发送失败，请重试！")
            }
        })
    }

    //获取历史消息
    fun getChatMsgList(listener: OnMsgHisListener?) {
        HttpChatServiceManager.getInstance()
            .getChatMsgList(ChatGlobal.doctorUserId, ChatGlobal.lastMsgId, 1,
                object : IHttpView {
                    override fun onSuccess(type: Int, result: HttpResult<*>?) {
                        // Set on both success and error, so it marks that a history request has
                        // completed, not that it succeeded.
                        ChatGlobal.isHisInit = true
                        // Unchecked cast; a missing result or missing data gives the listener a
                        // null list.
                        val list = result?.data as ArrayList<ChatBean>?
                        listener?.onMsgHistory(list)
                    }

                    override fun onError(type: Int, e: Throwable?) {
                        ChatGlobal.isHisInit = true
                        // Errors reach the listener as null, the same value a response without
                        // data produces.
                        listener?.onMsgHistory(null)
                    }
                })
    }

    fun destroy() {
        activity = null
    }

}
