/*
 * Shows the hot-discussion feed as a two-column staggered grid that loads page by page. The parent
 * calls refresh() to reload page 1, and the load-more gesture moves page forward and calls
 * getData(). Both paths use one presenter request, whose result arrives in onSuccess. The records
 * are stored in communListBeans, and showList() either replaces the list (page 1) or appends to
 * it. An empty page adds an end footer and turns load-more off. The page field decides between
 * replacing and appending, so it must be set before each request.
 */
package com.evdevik.community.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunListBean
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.community.R
import com.evdevik.community.adapter.CommunityListAdapter
import com.evdevik.community.presenter.CommunityPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.starfish.event.AutoEventService

class HotDiscussionFragment : BaseFragment<CommunityPresenter>(), IHttpView {
    /**
     * Holds only the latest page of records, not the whole list; showList reads it right after
     * onSuccess sets it.
     */
    private var communListBeans: ArrayList<CommunListBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_hot_discussion
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initView(view: View?) {
        // Pull-to-refresh is off here, so reloading page 1 comes from the parent calling
        // refresh(); this layout drives only load-more.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves the page forward before the request, for example from 2 to 3, so that
                // showList appends the new records instead of replacing them.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }

        })
        adapter = CommunityListAdapter()
        requireView().findViewById<RecyclerView>(R.id.hot_discussion_list).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            // GAP_HANDLING_NONE keeps items in their columns instead of letting the layout manager
            // move them to close gaps.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        requireView().findViewById<RecyclerView>(R.id.hot_discussion_list).adapter = adapter
        // With no item animator, appended or replaced items appear without change animations.
        requireView().findViewById<RecyclerView>(R.id.hot_discussion_list).itemAnimator = null
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                AutoEventService.getInstance().viewClickEvent(view)
                // Relies on each item view's tag holding its CommunListBean; its scheme opens the
                // entry, and its diaryId goes into the click event.
                SchemeUtils.startIntent(context, (view.tag as CommunListBean).scheme)
                val map = HashMap<String, Any>()
                map["diaryId"] = (view.tag as CommunListBean).diaryId
                DCUtils.onEvent("001500210008", map)
            }

        })
    }

    private var page: Int = 1
    private var adapter: CommunityListAdapter? = null
    private fun getData() {
        // The 1 is the request type that onSuccess and onError match on.
        mPresenter.getVideoList(page, 1, this)
    }

    fun refresh() {
        page = 1
        getData()
    }

    override fun initData() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // A missing data body or records list makes communListBeans null, so showList only
                // stops the loading indicators.
                communListBeans = (result?.data as HttpList<CommunListBean>?)?.records as ArrayList<CommunListBean>?
                showList()
            }
        }
    }

    override fun onError(type: Int, e: Throwable) {
        // When a type 1 request fails, both indicators are stopped so the layout does not stay in
        // a loading state.
        when (type) {
            1 -> {
                if (page > 1) page--
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            }
            2 -> {
                showList()
            }
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun showList() {
        // Both indicators are stopped, since either a refresh or a load-more may have started
        // this request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        if (null != communListBeans) {
            // Page 1 replaces the content and scrolls to the top. Later pages are appended; for
            // example, 20 shown plus 20 received gives 40.
            if (page == 1) {
                adapter?.setNewInstance(communListBeans)
                scrollToTop()
            } else {
                adapter?.addData(communListBeans!!)
            }
            communListBeans?.run {
                // An empty page marks the end of the feed. The footer is added only once, guarded
                // by hasFooterLayout, and load-more stays off until a non-empty page turns it back
                // on and removes the footer.
                if (this.size == 0) {
                    if (null == adapter?.hasFooterLayout() || false == adapter?.hasFooterLayout()) {
                        adapter?.apply {
                            addFooterView(TextView(this@HotDiscussionFragment.context).apply {
                                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(50f))
                                gravity = Gravity.CENTER
                                text = "一  我是有底线的  一"
                                setTextColor(Color.parseColor("#732B2C2D"))
                                textSize = 13f
                            })
                        }
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                } else {
                    adapter?.removeAllFooterView()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                }

            }
        }
    }

    fun scrollToTop() {
        // Catches failures such as requireView() throwing when the fragment has no view.
        try {
            requireView().findViewById<RecyclerView>(R.id.hot_discussion_list).scrollToPosition(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var childPosition = 0
}
