/*
 * Callback pair delivering newly received and modified messages, either list possibly null.
 */
package com.evdevik.chat.listener

import com.evdevik.base.bean.chat.ChatBean

interface OnChatMsgNoticeListener {

    //收到消息
    fun onMsgReceive(list: ArrayList<ChatBean>)

    fun onMsgModify(list: ArrayList<ChatBean>)
}
