/*
 * Process-wide chat entry point built on UMessageManager and URepeatManager, with a shared
 * IChatListener whose callbacks reach three registered listener lists. init subscribes to EventBus
 * and creates both managers around that listener. onResume and onPause set PushManager.isChat and
 * start or stop the repeat manager. destroy clears UChatGlobal, releases the managers and the
 * audio singletons, empties the lists and unsubscribes. An EVENT_CHAT_PUSH message leads to
 * refresh.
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
import com.evdevik.chat.manager.UMessageManager
import com.evdevik.chat.manager.URepeatManager
import com.evdevik.chat.util.UChatGlobal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object UChat {

    /**
     * Assigned in init and not reset by destroy, so it stays non-null afterwards.
     */
    var messageManager: UMessageManager? = null

    private var repeatManager: URepeatManager? = null

    private val chatIsCloseListeners = ArrayList<OnChatIsCloseListener>()
    private val chatDoctorInfoListener = ArrayList<OnChatDoctorInfoListener>()
    private val chatMsgNotice = ArrayList<OnChatMsgNoticeListener>()


    /**
     * A single callback shared by both managers, forwarding each event to its listeners in the
     * order they were registered.
     */
    private val listener = object : IChatListener {
        override fun onDoctorInfoInit() {
            for (listener in chatDoctorInfoListener) {
                listener.onDoctorInfoInit()
            }
        }

        // Unlike LChat, the open state goes only to listeners; the repeat manager is not told.
        override fun onChatIsOpen(isOpen: Boolean) {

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
        // Subscribes onEvent for main-thread EventMessage delivery; destroy performs the matching
        // unsubscribe.
        EventBus.getDefault().register(this)
        messageManager =
            UMessageManager(
                activity,
                listener
            )
        repeatManager = URepeatManager(listener)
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
        UChatGlobal.clear()
        repeatManager?.destroy()

        messageManager?.destroy()
        // AudioPlayManager and AudioTransManager are shared singletons, so tearing them down here
        // affects LChat and any other user as well.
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
            // Only chat push messages are handled; every other type is ignored.
            if ("EVENT_CHAT_PUSH" == message.type) {
                // If data is not a PushMessageBean, the cast throws and is caught below, so
                // refresh does not run.
                val pushMessageBean = message.data as PushMessageBean
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A no-op until init has created the repeat manager.
     */
    fun refresh() {
        repeatManager?.refresh()
    }

    fun registerChatIsCloseListener(listener: OnChatIsCloseListener?) {
        try {
            // A null listener is skipped; duplicates are kept, and each copy is called.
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
                // Removes a single occurrence, so a listener added twice stays registered once.
                chatMsgNotice.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
