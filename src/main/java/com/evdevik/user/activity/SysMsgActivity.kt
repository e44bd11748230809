/*
 * Shows a paged list of system messages with pull-to-refresh and load-more, fetching each page
 * through the presenter and handling replies in onSuccess and onError by request type. The page
 * field is the shared state: the refresh listener resets or advances it, initData sends it, and
 * onSuccess reads it to choose between replacing and appending adapter data. After each successful
 * load it reports the page's message ids as an analytics event. When opened with the isPush extra,
 * it may also open the scheme of the page's first message.
 */
package com.evdevik.user.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.SysMessageBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.util.SchemeUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.SysMsgAdapter
import com.evdevik.user.fragment.MessageFragment
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_sys_msg.*

@Route(path = "/ModuleUser/SysMsgActivity")
class SysMsgActivity : BaseActivity<UserPresenter>(), IHttpView {

    private var adapter : SysMsgAdapter? = null
    // 1-based page index; refresh sets it to 1 and load-more increments it before initData
    // re-requests, so the reply can be placed correctly.
    private var page : Int = 1
    private var size : Int = 10
    private var pushHandled = false

    override fun getLayoutId() = R.layout.activity_sys_msg

    override fun getTCName() = DCEvent.Message.system


    override fun onPause() {
        super.onPause()
        // Raised whenever this screen leaves the foreground, so MessageFragment sees the flag
        // after any visit.
        MessageFragment.needRefresh = true
    }

    override fun initView() {
        title_view.setTitle("系统消息")

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page ++
                initData()
            }
        })

        adapter = SysMsgAdapter()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

    }

    override fun initData() {
        // The reply arrives in onSuccess or onError as type 1.
        mPresenter.getSysMessage(page, size, 1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when(type) {
            1 -> { //获取消息列表
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                // Load-more stays enabled only when the page came back full: 10 records with size
                // 10 keeps it on, while 7 or a null list turns it off.
                val list: HttpList<SysMessageBean>? = result?.data as HttpList<SysMessageBean>?
                refresh_layout.setEnableLoadMore(list?.records?.size?:0 == size)

                // Page 1 replaces the adapter contents, and later pages append; null records
                // append an empty list.
                if (page == 1) {
                    adapter?.setNewInstance(list?.records)
                } else {
                    adapter?.addData(list?.records?: mutableListOf())
                }

                // Collects the id of every record on this page, whatever its read state.
                val unReadIds : MutableList<String> = mutableListOf()
                list?.records?.forEach {
                    unReadIds.add(it.id.toString())
                }

                val isPush = !pushHandled && intent.getBooleanExtra("isPush", false)
                pushHandled = true
                // Uses the first record of the page that just arrived. If it is unread, it is
                // marked read without a view callback, logged, and its scheme is opened.
                if (isPush && list != null && list.records?.isNotEmpty() == true) {
                    val bean = list.records!![0]

                    if (!bean.isRead) {
                        HttpUserServiceManager.getInstance().readSysMessage(bean.id.toString(), 1, null)
                        var params : HashMap<String, Any> = HashMap()
                        params["id"] = bean.id.toString()
                        params["scheme"] = bean.schema
                        DCUtils.onEvent(DCEvent.Message.system,
                            DCEvent.v0001, params)
                        SchemeUtils.startIntent(this, bean.schema)
                    }
                }

                // An empty page sends no v0002 event.
                if (unReadIds.isNotEmpty()) {
                    var params = HashMap<String, Any>()
                    params["ids"] = unReadIds
                    DCUtils.onEvent(DCEvent.Message.system,
                        DCEvent.v0002, params)
                }

            }

            2 -> { //阅读消息
                // A type-2 reply flags every loaded item as read and redraws the whole list.
                adapter?.data?.forEach {
                    it.isRead = true
                }

                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        when(type) {
            1 -> {
                // Stops the refresh and load-more indicators and steps a failed load-more page back,
                // leaving the list as it was.
                if (page > 1) page--
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
            }
        }
    }


}
