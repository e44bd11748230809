/*
 * Shows the current consultation orders for the doctor in ChatGlobal as an auto-playing banner,
 * and lets the user cancel or end the consultation. Request code 1 loads the orders through the
 * presenter, and its success either fills the banner or hides the container. Code 2 cancels the
 * chat, and its success refreshes LChat. The fragment registers as a chat open/close listener in
 * initView, unregisters in onDestroyView, and re-queries the orders on every such callback.
 */
package com.evdevik.chat.fragment

import android.view.View

import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatOrderBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.LChat
import com.evdevik.chat.R
import com.evdevik.chat.adapter.ChatBannerAdapter
import com.evdevik.chat.listener.OnChatIsCloseListener
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.util.ChatGlobal
import com.youth.banner.Banner

class ChatBannerFragment : BaseFragment<ChatPresent>(), IHttpView, OnChatIsCloseListener {

    private var banner_view: Banner<ChatOrderBean, ChatBannerAdapter>? = null
    private var adapter: ChatBannerAdapter? = null
    private var container: View? = null
    private var data: MutableList<ChatOrderBean>? = null

    override fun getLayoutId() = R.layout.fragment_chat_banner

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.destroy()
        LChat.unregisterChatIsCloseListener(this);
    }

    override fun initView(view: View?) {
        LChat.registerChatIsCloseListener(this);
        banner_view = view?.findViewById(R.id.banner)
        container = view?.findViewById(R.id.container)
    }

    override fun initData() {
        mPresenter.queryChatOrder(ChatGlobal.doctorUserId, 1)
    }

    override fun onChatIsOpen(isOpen: Boolean) {
        // isOpen is ignored, so any state change reloads the orders.
        initData()
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // A null result, an empty list, or a fragment no longer attached to a context
                // hides the whole container instead of showing an empty banner.
                data = result?.data as MutableList<ChatOrderBean>?
                if (data != null && data?.size ?: 0 > 0 && context != null) {
                    container?.visibility = View.VISIBLE
                    // A new adapter is created on every successful load and replaces the previous
                    // one on the banner.
                    adapter = ChatBannerAdapter(context, data)
                    adapter?.setCancelListener(object : ChatBannerAdapter.OnCancelListener {
                        override fun onCancel(type: String) {
                            showCancelDialog(type)
                        }

                    })
                    // The banner waits 5000 ms between automatic page turns.
                    banner_view?.setDelayTime(5 * 1000)
                    banner_view?.setIntercept(false)
                    banner_view?.setAdapter(adapter)
                } else {
                    container?.visibility = View.GONE
                }
            }
            2 -> {
                LChat.refresh()
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            1 -> {
                container?.visibility = View.GONE
            }
        }
    }

    /**
     * The label "取消咨询" (cancel consultation) gets the free-cancellation text, and any other label
     * gets the end-and-settle text. Both confirm with the same cancelChat request, code 2, whose
     * success calls LChat.refresh in onSuccess.
     */
    private fun showCancelDialog(type: String) {
        CommDialog.Builder(activity)
            .setTitle("提示")
            .setContent(
                if ("取消咨询" == type)
                    "你确认取消本次咨询吗？医生接诊前您可以免费取消咨询。"
                else
                    "你确认结束本次咨询吗？本次咨询结束后将结算咨询费用。"
            )
            .setConfirm("确认", object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    mPresenter.cancelChat(ChatGlobal.doctorUserId, 2);
                }
            }).create().show()
    }
}
