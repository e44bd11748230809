/*
 * Hosts the chat screen as a lazily loaded fragment whose lifecycle is forwarded to LChat: init on
 * first lazy load, then resume, pause and destroy. newInstance writes the doctor id, name and head
 * into the shared ChatGlobal before the fragment exists. Creating the fragment any other way
 * leaves the earlier values in place.
 */
package com.evdevik.chat.fragment

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.chat.LChat
import com.evdevik.chat.R
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.util.ChatGlobal

class ChatFragment : BaseLazyFragment<ChatPresent>() {
    companion object {
        fun newInstance(userId: String?, name: String?, head: String?): ChatFragment {
            ChatGlobal.doctorUserId = userId
            ChatGlobal.name = name
            ChatGlobal.head = head
            return ChatFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_chat

    override fun onLazyLoad() {
        // LChat.init is skipped if the fragment has no activity at that point.
        activity?.let {
            LChat.init(it)
        }
    }

    override fun onResumeLoad() {
        super.onResumeLoad()
        LChat.onResume()
    }

    override fun onPause() {
        super.onPause()
        LChat.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LChat.destroy()
    }
}
