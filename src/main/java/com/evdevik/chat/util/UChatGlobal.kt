/*
 * Process-wide state for the current user chat. userId is written into every U message body, and
 * clear resets it to null.
 */
package com.evdevik.chat.util

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object UChatGlobal {
    var userId: String? = ""

    // name
    var name: String? = null

    // head
    var head: String? = null

    var lastMsgId: String? = ""

    var newMsgId: String? = ""


    /**
     * 是否针对 历史记录 初始化过
     */
    var isHisInit: Boolean = false

    /**
     * 清空数据
     */
    fun clear() {
        name = null
        head = null
        userId = null
        lastMsgId = ""
        newMsgId = ""
        isHisInit = false
    }
}
