/*
 * Shows a doctor chat as a pull-to-refresh list that loads older history at the top and appends
 * live messages at the bottom. onLazyLoad registers the fragment with UChat and requests the first
 * page, and each page comes back through onMsgHistory into setChatList. UChatGlobal.lastMsgId
 * tells a first load, which replaces the data, from a later page, which is prepended. onMsgReceive
 * and onMsgModify apply pushed changes to the adapter's data list, and scrollToBottom keeps the
 * newest message in view.
 */
package com.evdevik.chat.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.view.KeyboardChangeListener
import com.evdevik.chat.R
import com.evdevik.chat.UChat
import com.evdevik.chat.adapter.DoctorChatAdapter
import com.evdevik.chat.listener.OnChatDoctorInfoListener
import com.evdevik.chat.listener.OnChatMsgNoticeListener
import com.evdevik.chat.listener.OnMsgHisListener
import com.evdevik.chat.manager.AudioPlayManager
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.util.ChatUtils
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.fastjson.JSON
import kotlinx.android.synthetic.main.fragment_chat_list.*

class UChatListFragment : BaseLazyFragment<ChatPresent>() , OnChatMsgNoticeListener, OnChatDoctorInfoListener,
    OnMsgHisListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_list
    }

    private var adapter:DoctorChatAdapter?=null
    private var keyboardChangeListener:KeyboardChangeListener?=null

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes what onLazyLoad set up, so listeners do not outlive the view they update.
        keyboardChangeListener?.destroy()
        UChat.unregisterChatMsgNotice(this)
        UChat.unregisterChatDoctorInfoListener(this)
    }

    override fun onLazyLoad() {
        UChat.registerChatDoctorInfoListener(this)
        UChat.registerChatMsgNotice(this)
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnRefreshListener {
            // Passes this fragment, an OnMsgHisListener, so each pulled page reaches setChatList.
            UChat.messageManager?.getChatMsgList(this)
        }

        keyboardChangeListener = KeyboardChangeListener.create(activity).apply {
            setKeyboardListener { isShow, keyboardHeight ->
                if (isShow) {
                    scrollToBottom()
                }
            }
        }

        adapter = DoctorChatAdapter().apply {
            val textView = TextView(this@UChatListFragment.context)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            layoutParams.setMargins(0, DisplayUtils.dp2px(20F), 0, DisplayUtils.dp2px(10F))
            textView.layoutParams = layoutParams
            textView.setTextColor(Color.parseColor("#7C7C7C"))
            textView.textSize = 13F
            textView.text = "下拉查看更多内容"
            // The header takes adapter position 0, so message i sits at position i + 1.
            addHeaderView(textView)
        }

        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter

        UChat.messageManager?.getChatMsgList(this@UChatListFragment)
    }

    override fun onDoctorInfoInit() {
        adapter?.notifyDataSetChanged()
    }

    override fun onMsgReceive(list: ArrayList<ChatBean>) {
        try {
            if(!adapter?.data.isNullOrEmpty()){
                val lastChatBean = adapter?.data?.get(adapter?.data!!.size-1)
                // The first incoming message gets a showTime from comparing it with the last shown
                // one. Any exception, such as an empty list, is only logged, and the messages are
                // still added.
                list[0].showTime = lastChatBean?.let { ChatUtils.compareShowTime(it,list[0]) }!!
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        adapter?.addData(list)
        scrollToBottom()
    }

    override fun onMsgModify(list: ArrayList<ChatBean>) {
        LogUtils.e("list.size = ${list.size}")
        list.forEach {
            // The run label lets return@loop stop the search after the first message whose
            // dialogueId matches, then move on to the next incoming item.
            run loop@{
                adapter?.data?.forEachIndexed { index, chatModel ->
                    if(it.dialogueId == chatModel.dialogueId){
                        adapter?.setData(index,it)
                        try {
                            // A replaced message of content type 11 has its audio stopped, using
                            // the audioId read from its JSON content.
                            if(chatModel.contentType == 11) {
                                AudioPlayManager.getInstance().stopPlay(
                                    JSON.parseObject(
                                        chatModel.content
                                    ).getString("audioId")
                                )
                            }
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                        return@loop
                    }
                }
            }
        }
    }

    override fun onMsgHistory(data: ArrayList<ChatBean>?) {
        setChatList(data)
    }

    private fun setChatList(chatList: ArrayList<ChatBean>?) {
        // finishRefresh runs before the empty check, so the pull spinner always stops, even when
        // the page is empty.
        val chatListFilter = ChatUtils.filterChatData(chatList)

        refresh_layout?.finishRefresh()

        if (chatListFilter.isEmpty()) {
            if (!TextUtils.isEmpty(UChatGlobal.lastMsgId) && !chatList.isNullOrEmpty()) {
                UChatGlobal.lastMsgId = chatList?.get(0)?.dialogueId
            }
            return
        }

        /*已有消息，向前插入历史消息*/
        if (!TextUtils.isEmpty(UChatGlobal.lastMsgId)) {
            // The 500 ms delay holds the insert until the refresh animation has ended. With 5
            // older messages, position 6 (5 + header) is the message that was on top before, which
            // keeps the view in place.
            AppUtils.postDelayed({
                try {
                    adapter?.addData(0,chatListFilter)
                    recycler_view.scrollToPosition(chatListFilter.size + 1)
                    // The cursor is taken from the unfiltered list, so messages that
                    // filterChatData removed still move it back.
                    UChatGlobal.lastMsgId = chatList?.get(0)?.dialogueId

                }catch (e:Exception){ e.printStackTrace() }
            },500)
            /*新进入聊天页面*/
        } else {
            adapter?.setNewData(chatListFilter)
            scrollToBottom()
            // On a first load the newest and oldest ids of the page are both recorded for later
            // paging.
            UChatGlobal.newMsgId =  chatList?.get(chatList.size - 1)?.dialogueId
            UChatGlobal.lastMsgId = chatList?.get(0)?.dialogueId
        }

        // The ids of every displayed message from this page are reported, with an empty
        // sourceUserId when no user id is set.
        val replyId = arrayListOf<String?>()
        chatListFilter.forEach {
            replyId.add(it.dialogueId)
        }
        if (replyId.isNotEmpty()) {
            DCUtils.onEvent(
                DCEvent.Message.private, DCEvent.v0002, hashMapOf<String, Any>()
                    .apply {
                        this.put("ids", replyId)
                        this.put("sourceUserId", UChatGlobal.userId ?: "")
                    }
            )
        }
    }

    private fun scrollToBottom(){
        AppUtils.postDelayed({
            try {
                val layoutManager: LinearLayoutManager = (recycler_view.layoutManager as LinearLayoutManager)
                // Below 7 messages the list stays aligned to the top. From 7 on it stacks from the
                // end, and once set this is never turned off.
                if(!layoutManager.stackFromEnd){
                    if((adapter?.data?.size ?: 0) >= 7){
                        layoutManager.stackFromEnd = true
                    }
                }
                // With 10 messages and the header, position 10 is the last message. The 200 ms
                // delay lets the adapter lay out newly added rows first.
                recycler_view.scrollToPosition(adapter!!.data.size)
            }catch (e:Exception){e.printStackTrace()}
        },200)
    }
}
