/*
 * Shows one chat conversation in a pull-to-refresh list and keeps it in step with the LChat
 * message manager. onLazyLoad registers this fragment for new-message, changed-message and
 * doctor-info events, builds the adapter with a hint header and requests the first page. Pages
 * come back through onMsgHistory into setChatList, where ChatGlobal.lastMsgId tells a fresh list
 * from older pages pulled down later. Every path that adds rows ends in scrollToBottom, and
 * onDestroyView undoes the registrations.
 */
package com.evdevik.chat.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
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
import com.evdevik.chat.LChat
import com.evdevik.chat.R
import com.evdevik.chat.adapter.DoctorChatAdapter
import com.evdevik.chat.listener.OnChatDoctorInfoListener
import com.evdevik.chat.listener.OnChatMsgNoticeListener
import com.evdevik.chat.listener.OnMsgHisListener
import com.evdevik.chat.manager.AudioPlayManager
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.util.ChatGlobal
import com.evdevik.chat.util.ChatUtils
import com.alibaba.fastjson.JSON

import kotlinx.android.synthetic.main.fragment_chat_list.view.*

import java.util.ArrayList
import java.util.HashMap

class ChatListFragment : BaseLazyFragment<ChatPresent>(),
    OnChatMsgNoticeListener,
    OnChatDoctorInfoListener,
    OnMsgHisListener{

    /**
     * Created in onLazyLoad, so every use goes through ?. and does nothing before then; its header
     * view takes position 0, which shifts every message position by one.
     */
    private var adapter: DoctorChatAdapter? = null
    override fun getLayoutId(): Int = R.layout.fragment_chat_list
    private var keyboardChangeListener: KeyboardChangeListener? = null

    /**
     * Releases what onLazyLoad set up, the keyboard watcher and both LChat registrations, so no
     * callback arrives after the view is gone.
     */
    override fun onDestroyView() {
        super<BaseLazyFragment>.onDestroyView()
        keyboardChangeListener?.destroy()
        LChat.unregisterChatMsgNotice(this)
        LChat.unregisterChatDoctorInfoListener(this)
    }

    override fun onLazyLoad() {
        LChat.registerChatMsgNotice(this)
        LChat.registerChatDoctorInfoListener(this)
        // Only pull-down is used; each pull asks the manager for another page, which is answered
        // through onMsgHistory.
        requireView().refresh_layout.setEnableLoadMore(false)
        requireView().refresh_layout.setOnRefreshListener {
            //下拉拉取更多数据
            LChat.messageManager?.getChatMsgList(this)
        }

        //监听键盘弹起
        keyboardChangeListener = KeyboardChangeListener.create(activity!!).apply {
            // When the soft keyboard opens, the list scrolls to the newest message so it stays
            // visible.
            setKeyboardListener { keyboardShown, _ ->
                if (keyboardShown) {
                    //键盘弹起
                    scrollToBottom()
                }
            }
        }
        adapter = DoctorChatAdapter()
        val tipHead = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.setMargins(0,DisplayUtils.dp2px(20f),0,DisplayUtils.dp2px(10f))
        tipHead.layoutParams = layoutParams
        tipHead.setTextColor(Color.parseColor("#7C7C7C"))
        tipHead.textSize = 13f
        tipHead.text = "下拉查看患者以往咨询内容"
        adapter?.addHeaderView(tipHead)
        requireView().recycler_view.layoutManager = LinearLayoutManager(activity)
        requireView().recycler_view.adapter = adapter
        LChat.messageManager?.getChatMsgList(this)
    }



    override fun onDoctorInfoInit() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the first message of the batch is compared with the last shown row to set its showTime.
     * An empty list makes list[0] throw; the catch lets addData and the scroll still run.
     */
    override fun onMsgReceive(list: ArrayList<ChatBean>) {
        //对新增的第一条消息增加显示时间判断
        try {
            if (adapter?.data != null && adapter?.data!!.size != 0){
                val lastChatBean = adapter?.data?.get(adapter?.data!!.size -1)
                val firstChatBean = list[0]
                firstChatBean.showTime = ChatUtils.compareShowTime(lastChatBean!!,list[0])
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        adapter?.addData(list)
        scrollToBottom()
    }

    /**
     * Each changed message overwrites the first row with the same dialogueId, and return@loop ends
     * the search there; messages with no matching row are ignored.
     */
    override fun onMsgModify(list: ArrayList<ChatBean>) {
        LogUtils.e("list.size = ${list.size}")
        for (chatBean in list){
            if (adapter?.data !=null){
                run loop@{
                    adapter?.data?.forEachIndexed {index, tmpChatBean ->
                        if (chatBean.dialogueId == tmpChatBean.dialogueId){
                            adapter?.setData(index,chatBean)

                            //被修改的是语音消息时, 停止播放该条录音
                            try {
                                if (tmpChatBean.contentType == 11){
                                    AudioPlayManager.getInstance().stopPlay(JSON.parseObject(tmpChatBean.content).getString("audioId"))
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
    }

    override fun onMsgHistory(data: ArrayList<ChatBean>?) {
        setChatList(data)
    }

    /**
     * The refresh spinner is stopped before the empty check, so an empty page still ends the pull.
     * An empty ChatGlobal.lastMsgId marks a fresh list that replaces the data. Otherwise the page
     * is prepended 500 ms later.
     */
    private fun setChatList(data: ArrayList<ChatBean>?) {
        val showList = ChatUtils.filterChatData(data)
        requireView().refresh_layout?.finishRefresh()
        if (showList.isEmpty()) {
            if (!TextUtils.isEmpty(ChatGlobal.lastMsgId) && !data.isNullOrEmpty()) {
                ChatGlobal.lastMsgId = data[0].dialogueId
            }
            return
        }
        if (TextUtils.isEmpty(ChatGlobal.lastMsgId)) {
            adapter?.setNewData(showList)
            scrollToBottom()
            // Both ids are read from the unfiltered data: newMsgId from its last item, lastMsgId
            // from its first.
            ChatGlobal.newMsgId = data?.get(data.size - 1)?.dialogueId
            ChatGlobal.lastMsgId = data?.get(0)?.dialogueId
        } else {
            AppUtils.postDelayed({
                try {
                    adapter?.addData(0, showList)
                    // With the header at 0 and k new rows at 1..k, position k + 1 is the row that
                    // was on top before, so the reader keeps their place; 20 prepended rows scroll
                    // to 21.
                    requireView().recycler_view.scrollToPosition(showList.size + 1)
                    ChatGlobal.lastMsgId = data?.get(0)?.dialogueId
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 500)
        }

        //对拉取到的消息进行上报
        val dcIdList = ArrayList<String>()
        for (tmp in showList){
            dcIdList.add(tmp.dialogueId)
        }
        // All ids of the shown page go out as one event; sourceUserId falls back to an empty
        // string.
        if (dcIdList.isNotEmpty()){
            DCUtils.onEvent(DCEvent.Doctor.chat, DCEvent.v0002 ,HashMap<String,Any>().apply {
                put("ids",dcIdList)
                put("sourceUserId",ChatGlobal.doctorUserId?:"")
            })
        }
    }

    /**
     * Runs 200 ms later so the adapter's latest change is applied. At 7 or more messages
     * stackFromEnd is switched on and never back. Position data.size is the last message because
     * of the header: with 10 messages, rows run 0..10 and row 10 is shown.
     */
    private fun scrollToBottom() {
        AppUtils.postDelayed({
            try {
                if ((requireView().recycler_view.layoutManager as LinearLayoutManager).stackFromEnd.not()) {
                    if ((adapter?.data?.size ?: 0) >= 7) {
                        (requireView().recycler_view.layoutManager as LinearLayoutManager).stackFromEnd = true
                    }
                }
                requireView().recycler_view.scrollToPosition(adapter!!.data.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 200)
    }
}
