/*
 * Shows the user's message list with pull-to-refresh and load-more, plus a notification-permission
 * banner and an optional promotional image. Every list request goes through
 * mPresenter.getMessageList with request type 1, and the presenter answers in onSuccess or onError
 * keyed by that type: 1 is a list page, 2 is mark-all-read, 3 is hide and 4 is pin toggle. The
 * page field is shared by refresh, load-more, resume, push events and the pin and hide replies. A
 * page of 1 replaces the adapter data and any later page appends to it. A reload can also be
 * triggered from outside through the needRefresh flag or an EventBus string event.
 */
package com.evdevik.user.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.BaseApplication
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.MessageBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.adapter.MessageAdapter
import com.evdevik.user.presenter.UserPresenter
import com.base.servicemanager.ServiceManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : BaseLazyFragment<UserPresenter>(), IHttpView {
    companion object{
        /**
         * Shared by all instances and true at start, so the first resume loads page 1.
         * onResumeLoad clears it, and setting it back to true makes the next resume reload from
         * page 1.
         */
        var needRefresh = true
    }

    override fun getTCName(): String {
        return DCEvent.Message.home
    }

    /**
     * The page is 1-based. It is reset to 1 before every full reload and incremented before each
     * load-more request.
     */
    private var page = 1
    /**
     * Also used in onSuccess to judge whether a page came back full.
     */
    private var size = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the EventBus registration made in onLazyLoad.
        EventBus.getDefault().unregister(this)
    }

    override fun onLazyLoad() {
        EventBus.getDefault().register(this)
        DisplayUtils.initAfterSetContentView(context, requireView().findViewById(R.id.rl_title))

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    mPresenter.getMessageList(page, size, 1)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    mPresenter.getMessageList(page, size, 1)
                }

            })

        adapter = MessageAdapter().apply {
            // Logs the message type and user, clears the row's unread count locally and redraws
            // that row, then opens its scheme. Any exception, for example a stale index, is
            // printed and swallowed, so a click never crashes the fragment.
            setOnItemClickListener { _, _, i ->
                try {
                    DCUtils.onEvent(DCEvent.Message.home, DCEvent.v0003, HashMap<String, Any>().apply {
                        put("msgType", data[i].type)
                        put("userId", data[i].userId)
                    })
                    data[i].unreadCount = 0
                    notifyItemChanged(i)
                    SchemeUtils.startIntent(this@MessageFragment.context, data[i].scheme)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // All these views share clickListener, which dispatches on the view id.
        requireView().findViewById<TextView>(R.id.tv_clear).setOnClickListener(clickListener)
        requireView().findViewById<RelativeLayout>(R.id.rl_push_close).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tv_push_open).setOnClickListener(clickListener)
    }

    override fun onResumeLoad() {
        super.onResumeLoad()
        try {
            // When the application holds a chatToast, the image is shown, loaded from its
            // resourceUrl and an exposure event is logged. Otherwise the image is hidden, which
            // keeps it unclickable.
            if (BaseApplication.getApp().chatToast != null) {
                requireView().findViewById<ImageView>(R.id.message_toast).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.message_toast).setOnClickListener(clickListener)
                ImageUtils.loadImage(activity, BaseApplication.getApp().chatToast.resourceUrl, requireView().findViewById<ImageView>(R.id.message_toast))
                DCUtils.onEvent("001501220000")
            }else{
                requireView().findViewById<ImageView>(R.id.message_toast).visibility = View.GONE
            }
            // The banner appears only while system notifications are off and the user has not
            // dismissed it. The dismissal is stored by the rl_push_close click.
            if (!AppUtils.isPushEnabled(context)&&!SPUtils.getBoolean("IS_CLOSE_PUSH_SETTING",false)){
                requireView().findViewById<LinearLayout>(R.id.ll_push).visibility = View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_push).visibility = View.GONE
            }
            if (needRefresh) {
                // The flag is cleared before the request, so later resumes do not reload again
                // unless someone sets it.
                needRefresh = false
                page = 1
                mPresenter.getMessageList(page, size, 1)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            // Only this event string is handled, and only while the fragment is resumed. While it
            // is hidden, push events cause no reload.
            if ("EVENT_MESSAGE_PUSH" == event && isResume) {
                page = 1
                mPresenter.getMessageList(page, size, 1)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Both indicators are stopped because a type 1 reply may answer either a refresh
                // or a load-more.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                val data = result?.data as HttpList<MessageBean>?
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).isEnableLoadMore = size == (data?.records?.size
                    ?: 0)
                // Null records, as opposed to an empty list, count as the end of the data. The
                // hasFooterLayout check makes sure the end footer is added only once.
                if (data?.records == null) {
                    if (adapter?.hasFooterLayout() == false) {
                        adapter?.apply {
                            val footer = TextView(this@MessageFragment.context)
                            val params = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(50f))
                            footer.gravity = Gravity.CENTER
                            footer.layoutParams = params
                            footer.gravity = Gravity.CENTER
                            footer.text = "一  我是有底线的  一"
                            footer.setTextColor(Color.parseColor("#732B2C2D"))
                            footer.textSize = 13f
                            addFooterView(footer)
                        }
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).isEnableLoadMore = false
                }
                // The first page replaces the data and scrolls to the top only when records exist.
                // Later pages append, and null records are appended as an empty list.
                if (page == 1) {
                    adapter?.setNewInstance(data?.records)
                    if ((data?.records?.size ?: 0) > 0) {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                    }
                } else {
                    adapter?.addData(data?.records ?: arrayListOf())
                }
                ServiceManager.getInstance().onDo("REFRESH_BOTTOM",null,null, null)
            }
            2 -> {
                EventBus.getDefault().post("EVENT_RED_POINT_REFRESH")
                // The unread counts are cleared locally instead of reloading the list, and the
                // red-point refresh event lets other listeners update their badges.
                adapter?.data?.forEach {
                    it.unreadCount = 0
                }
                adapter?.notifyDataSetChanged()
            }
            3,4->{
                // After a hide or a pin toggle, the list reloads from page 1 so its order and
                // contents match the server.
                page = 1
                mPresenter.getMessageList(page, size, 1)
            }
        }
        // Installed again after every reply of any type. The handler reads the MessageBean from
        // the pressed view's tag and offers a pin toggle, which sends 1 when top is 0 and 0
        // otherwise under type 4, and a hide action under type 3. Returning true consumes the long
        // click.
        adapter?.setLongClickListener { view->
            val popView: View = LayoutInflater.from(view?.context).inflate(R.layout.view_message_pop, null, false)
            val window = PopupWindow(popView, DisplayUtils.dp2px(138f), DisplayUtils.dp2px(106f), true)
            window.isTouchable = true
            var message = view?.tag as MessageBean
            if (message.top == 0){
                popView.findViewById<TextView>(R.id.is_top).text = "置顶"
            }else{
                popView.findViewById<TextView>(R.id.is_top).text = "取消置顶"
            }
            popView.findViewById<TextView>(R.id.is_top).setOnClickListener {
                mPresenter.isTop(message.recordId,if (message.top == 0){1}else{0},4)
                window.dismiss()
            }
            popView.findViewById<TextView>(R.id.not_show).setOnClickListener {
                mPresenter.isShow(message.recordId,3)
                window.dismiss()
            }
            window.showAsDropDown(view , DisplayUtils.dp2px(200f), -50)
            true
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Only list requests have indicators to stop. Failures of the other request types are
        // ignored here.
        if (type == 1){
            if (page > 1) page--
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        }
    }

    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.tv_clear->{
                    DCUtils.onEvent(DCEvent.Message.home,DCEvent.v0002)
                    // Clearing asks for confirmation first. The confirmed allToRead request
                    // returns as type 2, where rows are marked read.
                    CommDialog.Builder(activity)
                        .setTitle("提示")
                        .setContent("是否清空所有未读消息？")
                        .setConfirm("确定", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View?) {
                                mPresenter.allToRead(2)
                            }
                        })
                        .create()
                        .show()
                }
                R.id.rl_push_close -> {
                    requireView().findViewById<LinearLayout>(R.id.ll_push).visibility = View.GONE
                    // This persisted flag keeps onResumeLoad from showing the banner again while
                    // notifications stay off.
                    SPUtils.setBoolean("IS_CLOSE_PUSH_SETTING",true)
                }
                R.id.tv_push_open -> {
                    AppUtils.requestNotify(context)
                }
                R.id.message_toast ->{
                    DCUtils.onEvent("001501220001")
                    // chatToast is read again at click time. This view only gets this listener
                    // after onResumeLoad has found chatToast non-null.
                    SchemeUtils.startIntent(activity, BaseApplication.getApp().chatToast.schemaUrl)
                }
            }
        }
    }

    /**
     * Created in onLazyLoad. Until then it is null, so the adapter calls in onSuccess do nothing.
     */
    private var adapter: MessageAdapter? = null


}
