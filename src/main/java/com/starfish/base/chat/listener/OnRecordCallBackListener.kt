/*
 * Gets the records the user picked for a chat (the pictures chosen on the record fold screen).
 */
package com.starfish.base.chat.listener

interface OnRecordCallBackListener {
    fun onCallBack(data: Any?)
}
