/*
 * Callback delivering a batch of history messages, null when loading fails.
 */
package com.evdevik.chat.listener

import com.evdevik.base.bean.chat.ChatBean

interface OnMsgHisListener {
    fun onMsgHistory(data: ArrayList<ChatBean>?)
}
