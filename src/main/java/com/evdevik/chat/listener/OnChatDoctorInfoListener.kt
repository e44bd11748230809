/*
 * Single callback fired once the doctor's information has been configured.
 */
package com.evdevik.chat.listener

interface OnChatDoctorInfoListener {
    //医生信息已配置
    fun onDoctorInfoInit()

}
