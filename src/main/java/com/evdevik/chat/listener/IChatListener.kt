/*
 * Callback contract for received and modified messages, doctor-info readiness, and chat open
 * state.
 */
package com.evdevik.chat.listener

import com.evdevik.base.bean.chat.ChatBean

interface IChatListener {

    //收到消息
    fun onMsgReceive(list: ArrayList<ChatBean>)

    fun onMsgModify(list: ArrayList<ChatBean>)

    //医生信息已配置
    fun onDoctorInfoInit()

    fun onChatIsOpen(isOpen: Boolean)

}
