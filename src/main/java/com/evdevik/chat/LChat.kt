/*
 * Process-wide chat entry point that connects the message and repeat managers to app-level
 * listeners. init registers with EventBus and builds both managers around one shared
 * IChatListener, which passes each callback on to the matching registered listener list. onResume
 * and onPause set PushManager.isChat and start or stop the repeat manager. destroy releases the
 * managers, the shared audio singletons and all listeners, then leaves EventBus. A chat push
 * posted on EventBus triggers refresh, and calls are expected in the order init, resume/pause,
 * destroy.
 */
package com.evdevik.chat

import android.app.Activity
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.push.PushManager
import com.evdevik.base.help.push.PushMessageBean
import com.evdevik.chat.listener.IChatListener
import com.evdevik.chat.listener.OnChatDoctorInfoListener
import com.evdevik.chat.listener.OnChatIsCloseListener
import com.evdevik.chat.listener.OnChatMsgNoticeListener
import com.evdevik.chat.manager.AudioPlayManager
import com.evdevik.chat.manager.AudioTransManager
import com.evdevik.chat.manager.MessageManager
import com.evdevik.chat.manager.RepeatManager
import com.evdevik.chat.util.ChatGlobal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object LChat {

    /**
     * Null until init runs; destroy releases the manager but leaves this reference in place.
     */
    var messageManager: MessageManager? = null

    private var repeatManager: RepeatManager? = null

    /**
     * These listener lists are plain ArrayLists with no duplicate check, iterated in registration
     * order.
     */
    private val chatIsCloseListeners = ArrayList<OnChatIsCloseListener>()
    private val chatDoctorInfoListener = ArrayList<OnChatDoctorInfoListener>()
    private val chatMsgNotice = ArrayList<OnChatMsgNoticeListener>()


    /**
     * The one callback handed to both managers; each method forwards to every listener in its
     * list.
     */
    private val listener = object : IChatListener {
        override fun onDoctorInfoInit() {
            for (listener in chatDoctorInfoListener) {
                listener.onDoctorInfoInit()
            }
        }

        override fun onChatIsOpen(isOpen: Boolean) {

            // The repeat manager learns the open state before any registered listener is notified.
            repeatManager?.isChat = isOpen

            for (listener in chatIsCloseListeners) {
                listener.onChatIsOpen(isOpen)
            }
        }

        override fun onMsgReceive(list: ArrayList<ChatBean>) {
            for (listener in chatMsgNotice) {
                listener.onMsgReceive(list)
            }
        }

        override fun onMsgModify(list: ArrayList<ChatBean>) {
            for (listener in chatMsgNotice) {
                listener.onMsgModify(list)
            }
        }
    }


    fun init(activity: Activity) {
        // Lets onEvent receive EventMessage posts on the main thread; destroy performs the
        // matching unregister.
        EventBus.getDefault().register(this)
        messageManager =
            MessageManager(
                activity,
                listener
            )
        repeatManager = RepeatManager(listener)
    }

    fun onResume() {
        PushManager.isChat = true
        repeatManager?.start()
    }

    fun onPause() {
        PushManager.isChat = false
        repeatManager?.stop()
    }

    fun destroy() {
        // Global chat state is cleared first, then the managers and audio singletons, then the
        // listeners, and EventBus is left last.
        ChatGlobal.clear()
        repeatManager?.destroy()

        messageManager?.destroy()
        AudioPlayManager.getInstance().destroy()
        AudioTransManager.getInstance().destroy()
        chatIsCloseListeners.clear()
        chatDoctorInfoListener.clear()
        chatMsgNotice.clear()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: EventMessage) {
        try {
            if ("EVENT_CHAT_PUSH" == message.type) {
                // If data is of another type this cast throws; the catch logs it and refresh is
                // skipped.
                val pushMessageBean = message.data as PushMessageBean
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing before init, since repeatManager is still null.
     */
    fun refresh() {
        repeatManager?.refresh()
    }

    fun registerChatIsCloseListener(listener: OnChatIsCloseListener?) {
        try {
            // Null listeners are ignored; adding the same one twice makes it fire twice per event.
            if (null != listener) {
                chatIsCloseListeners.add(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterChatIsCloseListener(listener: OnChatIsCloseListener?) {
        try {
            if (null != listener) {
                // ArrayList.remove drops only the first matching entry.
                chatIsCloseListeners.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun registerChatDoctorInfoListener(listener: OnChatDoctorInfoListener?) {
        try {
            if (null != listener) {
                chatDoctorInfoListener.add(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterChatDoctorInfoListener(listener: OnChatDoctorInfoListener?) {
        try {
            if (null != listener) {
                chatDoctorInfoListener.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun registerChatMsgNotice(listener: OnChatMsgNoticeListener?) {
        try {
            if (null != listener) {
                chatMsgNotice.add(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterChatMsgNotice(listener: OnChatMsgNoticeListener?) {
        try {
            if (null != listener) {
                chatMsgNotice.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
