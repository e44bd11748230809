/*
 * Polls the chat server for the doctor chat every 10 seconds, but only while both isRepeat and
 * isChat are true. Each round asks for new and changed messages (request type 1) once history has
 * loaded, and always asks for the chat status (type 2). Both requests report back to this object's
 * onSuccess and onError, which tell them apart by the type code and pass the results to the
 * listener. isHttp allows only one message request at a time, and ChatGlobal.newMsgId moves to the
 * newest added message. Callers set isChat, call start, stop to pause, and destroy to end the
 * timer.
 */
package com.evdevik.chat.manager

import android.text.TextUtils
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.util.LogUtils
import com.evdevik.chat.listener.IChatListener
import com.evdevik.chat.util.ChatGlobal
import com.evdevik.chat.util.ChatUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * 轮询管理类
 */

class RepeatManager(private val listener: IChatListener?) :
    IHttpView {
    /**
     * Created in init and cancelled only in destroy; its task runs on the timer's own background
     * thread.
     */
    private val timer: Timer?
    private var isRepeat = false
    /**
     * Set before a type-1 request and cleared when it succeeds or fails, so a tick that arrives
     * while a request is pending sends nothing.
     */
    private var isHttp = false
    /**
     * Must be true together with isRepeat for timer ticks to poll; start does not set it.
     */
    var isChat = false

    init {
        timer = Timer()
        // The first tick comes after 10000 ms, then one every 10000 ms; when the flags are off a
        // tick does nothing, but the timer keeps running.
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (isRepeat && isChat) {
                    LogUtils.e("调用接口")
                    refresh()
                }
            }
        }, 10 * 1000, (10 * 1000).toLong())
    }

    override fun onSuccess(
        type: Int,
        httpResult: HttpResult<*>?
    ) {
        // These type codes match the ones refresh passes: 1 for the message poll, 2 for the status
        // request.
        when (type) {
            1 -> {
                // Cleared first, so the next poll can go out even when the body is null or a
                // branch below returns early.
                isHttp = false
                val jsonObject = httpResult?.data as JSONObject?
                if (jsonObject != null) {
                    val modify = jsonObject.getJSONArray("modify")
                    if (modify != null) {
                        val data = JSON.parseArray(modify.toJSONString(), ChatBean::class.java)
                        val fiterData = ChatUtils.filterChatData(data)
                        // An empty result skips only the modify callback; the add array is still read.
                        if (fiterData.isNotEmpty()) listener?.onMsgModify(fiterData)
                    }

                    val add = jsonObject.getJSONArray("add")
                    if (add != null) {
                        val data =
                            JSON.parseArray(add.toJSONString(), ChatBean::class.java)
                        val fiterData = ChatUtils.filterChatData(data)
                        if (fiterData.isEmpty()) return
                        // The id comes from the last unfiltered entry, so the next poll is keyed
                        // by the newest message even if filtering dropped it.
                        ChatGlobal.newMsgId = data[data.size - 1].dialogueId;
                        listener?.onMsgReceive(fiterData)
                    }
                }
            }
            2 -> {
                val jsonObject = httpResult?.data as JSONObject?
                if (jsonObject != null) {
                    // Name and avatar are filled only while the name is still empty, so
                    // onDoctorInfoInit fires on the first such response only.
                    if (TextUtils.isEmpty(ChatGlobal.name)) {
                        ChatGlobal.name =
                            jsonObject.getJSONObject("doctorUserInfo").getString("name")

                        ChatGlobal.head =
                            jsonObject.getJSONObject("doctorUserInfo").getString("avatarUrl")
                        listener?.onDoctorInfoInit()
                    }
                    ChatGlobal.isOpenService =
                        jsonObject.getBooleanValue("privateServiceStatus")

                    ChatGlobal.count =
                        jsonObject.getIntValue("remainderCount")

                    ChatGlobal.price =
                        ChatUtils.getDoctorPrice(jsonObject.getJSONObject("product").getJSONArray("skuModels"))
                    // A missing sessionModel counts as an inactive session.
                    val status =
                        if (jsonObject.getJSONObject("sessionModel") != null) jsonObject.getJSONObject(
                            "sessionModel"
                        ).getBooleanValue("isActive") else false
                    listener?.onChatIsOpen(status)
                    return
                }
                // A response with no body is reported as a closed chat.
                listener?.onChatIsOpen(false)
            }
        }
    }


    override fun onError(
        type: Int,
        throwable: Throwable?
    ) {
        // A failed status request reports a closed chat; a failed message poll only frees isHttp.
        when (type) {
            1 -> isHttp = false
            2 -> listener?.onChatIsOpen(false)
        }
    }


    /**
     * 轮询
     */
    fun refresh() {
        try {
            // The message poll waits until history loading sets isHisInit; the status request
            // below is sent either way.
            if (ChatGlobal.isHisInit) {
                if (isHttp) return
                isHttp = true
                HttpChatServiceManager.getInstance()
                    .getChatUnReadMsg(
                        ChatGlobal.doctorUserId,
                        ChatGlobal.newMsgId,
                        1, this
                    )
            }
            // Not limited by isHttp, so this request goes out on every call.
            HttpChatServiceManager.getInstance().getChatStatus(
                ChatGlobal.doctorUserId,
                2,
                this
            )
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so they never escape into the timer task.
            e.printStackTrace()
        }
    }

    fun start() {
        // Polls once right away; ticks then take over because isRepeat is set.
        refresh()
        isRepeat = true
    }

    fun stop() {
        isRepeat = false
    }

    fun destroy() {
        // A cancelled Timer cannot schedule again, and scheduling happens only in init, so polling
        // cannot resume after this.
        if (timer != null) timer.cancel()
    }

}
