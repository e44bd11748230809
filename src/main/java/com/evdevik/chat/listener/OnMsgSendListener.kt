/*
 * Reports whether a message send succeeded or failed, carrying no payload.
 */
package com.evdevik.chat.listener

interface OnMsgSendListener {
    fun onSendSuccess()
    fun onSendFail()
}
