/*
 * Polls the server every 10 seconds while isRepeat is true, asking for new and changed messages of
 * UChatGlobal.userId once history has loaded (request type 1). When it is built, it also asks once
 * for user info (type 2) and fills UChatGlobal.head and name from the reply. Both replies come
 * back to onSuccess and onError, keyed by type. isHttp allows one poll at a time, and
 * UChatGlobal.newMsgId moves to the newest added message so each request is keyed by it.
 */
package com.evdevik.chat.manager

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.util.LogUtils
import com.evdevik.chat.listener.IChatListener
import com.evdevik.chat.util.ChatUtils
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * 轮询类
 */

class URepeatManager(private val listener: IChatListener?) :
    IHttpView {
    /**
     * Started in init and cancelled only in destroy.
     */
    private val timer: Timer?
    private var isRepeat = false
    /**
     * Set before a poll and cleared when it succeeds or fails, so overlapping ticks are skipped.
     */
    private var isHttp = false

    init {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Only isRepeat gates ticks here; there is no chat flag.
                if (isRepeat) {
                    LogUtils.e("调用接口")
                    refresh()
                }
            }
        }, 10 * 1000, (10 * 1000).toLong())

        // Sent once, at construction; onError ignores a failure, so head and name keep their
        // values.
        HttpChatServiceManager.getInstance()
            .getUChatUserInfo(UChatGlobal.userId, 2, this)
    }

    override fun onSuccess(
        type: Int,
        httpResult: HttpResult<*>?
    ) {
        when (type) {
            1 -> {
                // Cleared first, so later polls are not blocked when the body is null or a branch
                // below returns early.
                isHttp = false
                val jsonObject = httpResult?.data as JSONObject?
                if (jsonObject != null) {
                    val modify = jsonObject.getJSONArray("modify")
                    if (modify != null) {
                        val data = JSON.parseArray(modify.toJSONString(), ChatBean::class.java)
                        val fiterData = ChatUtils.filterChatData(data)
                        // An empty filtered list is not reported; the add array is still read.
                        if (fiterData.isNotEmpty())
                            listener?.onMsgModify(fiterData)
                    }

                    val add = jsonObject.getJSONArray("add")
                    if (add != null) {
                        val data =
                            JSON.parseArray(add.toJSONString(), ChatBean::class.java)
                        val fiterData = ChatUtils.filterChatData(data)
                        if (fiterData.isEmpty()) return
                        // Taken from the last unfiltered entry, so the next poll is keyed by it
                        // even if filtering dropped that message.
                        UChatGlobal.newMsgId = data[data.size - 1].dialogueId;
                        listener?.onMsgReceive(fiterData)
                    }
                }
            }
            2 -> {
                val jsonObject = httpResult?.data as JSONObject?
                if (jsonObject != null) {
                    // Overwritten on every successful info reply from the avatarUrl and alias
                    // fields.
                    UChatGlobal.head = jsonObject.getString("avatarUrl")
                    UChatGlobal.name = jsonObject.getString("alias")
                    listener?.onDoctorInfoInit()
                }
            }
        }
    }


    override fun onError(
        type: Int,
        throwable: Throwable?
    ) {
        when (type) {
            // Only poll failures are handled, by freeing isHttp.
            1 -> isHttp = false
        }
    }


    /**
     * 轮询
     */
    fun refresh() {
        try {
            // Waits until getChatMsgList in UMessageManager has set isHisInit.
            if (UChatGlobal.isHisInit) {
                if (isHttp) return
                val jsonObject = JSONObject()
                jsonObject["userId"] = UChatGlobal.userId
                // Keys the request by the last added message this class has seen.
                jsonObject["msgId"] = UChatGlobal.newMsgId
                isHttp = true
                HttpChatServiceManager.getInstance()
                    .getUChatUnReadMsg(jsonObject, 1, this)
            }
        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so they never escape into the timer task.
            e.printStackTrace()
        }
    }

    /**
     * 开始轮询
     */
    fun start() {
        // Polls once right away; later ticks poll because isRepeat is then true.
        refresh()
        isRepeat = true
    }

    /**
     * 停止轮询
     */
    fun stop() {
        isRepeat = false
    }

    /**
     * 轮询销毁
     */
    fun destroy() {
        // After cancel no ticks run, and this instance cannot start polling again.
        if (timer != null) timer.cancel()
    }

}
