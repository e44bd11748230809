/*
 * Process-wide state for the current doctor chat, which the doctor message classes read when they
 * post.
 */
package com.evdevik.chat.util

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object ChatGlobal {

    /**
     * Starts as an empty string but clear sets it to null; ChatUtils.isChatWithDoctor treats both
     * as no active chat.
     */
    var doctorUserId: String? = ""

    // name
    var name: String? = null

    // head
    var head: String? = null

    var isOpenService = false

    var count = 0

    var price = 0

    var lastMsgId: String? = ""

    /**
     * Sent as the message id by the text, image and folder messages.
     */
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
        isOpenService = false
        count = 0
        price = 0
        doctorUserId = null
        lastMsgId = ""
        newMsgId = ""
        isHisInit = false
    }
}
