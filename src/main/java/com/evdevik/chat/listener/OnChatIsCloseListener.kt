/*
 * Callback reporting whether the chat is open, true meaning open.
 */
package com.evdevik.chat.listener

interface OnChatIsCloseListener {
    fun onChatIsOpen(isOpen:Boolean)
}
