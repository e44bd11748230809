/*
 * Shows the user's followed posts in a two-column staggered grid with pull-to-refresh and paging.
 * onLazyLoad wires the refresh and load-more listeners, builds the adapter with a thin header and
 * an empty view, and then loads the first page. Every load calls getFollowedList with request type
 * 1. onSuccess replaces the list on page 1 and appends on later pages, while onError stops the
 * refresh indicators and steps page back after a failed load-more. page is shared state:
 * load-more raises it before the request and refresh
 * resets it to 1.
 */
package com.evdevik.community.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunListBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.view.EmptyView
import com.evdevik.community.R
import com.evdevik.community.adapter.CommunityListAdapter
import com.evdevik.community.presenter.CommunityPresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_community_focus.*

class CommunityFocusFragment : BaseLazyFragment<CommunityPresenter>(), IHttpView {

    private var adapter: CommunityListAdapter? = null
    private var page: Int = 1
    // Page size, also used in onSuccess to decide whether more pages may follow.
    private var size: Int = 20

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_focus
    }

    override fun onLazyLoad() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page advances before the request is sent, and onSuccess reads it to choose
                // between appending and replacing.
                page++
                mPresenter.getFollowedList(page, size,1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

        })
        val adapter = CommunityListAdapter()
        // A full-width header 2dp tall sits above the grid items.
        adapter.addHeaderView(View(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(2f))
        })
        val emptyView = EmptyView(context)
        emptyView.setEmptySource(R.mipmap.icon_commun_empty,"暂无关注")
        adapter.setEmptyView(emptyView)
        this.adapter = adapter
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the layout manager does not move items between spans to close
        // gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = this.adapter
        refresh()
    }

    fun refresh() {
        page = 1
        mPresenter.getFollowedList(page,size,1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                val data = result?.data as HttpList<CommunListBean>?
                data?.records?.forEach {
                    // followStatus is blanked on every received record before the records reach
                    // the adapter.
                    it.followStatus = ""
                }
                // Load-more stays on only after a full page: 20 records enable it and 13 disable
                // it. Null data compares null with 20 and also disables it.
                refresh_layout.setEnableLoadMore(data?.records?.size == size)
                // Page 1 replaces the whole list, passing null when data is null. Later pages
                // append, using an empty list when there are no records.
                if (page == 1) {
                    adapter?.setNewInstance(data?.records)
                } else {
                    adapter?.addData(data?.records ?: ArrayList())
                }
                // Gathers the diaryIds of this page only, for a v0008 event that is sent only when
                // the page had records.
                val ids = ArrayList<String>()
                data?.records?.forEach {
                    ids.add(it.diaryId)
                }
                if (ids.isNotEmpty()) {
                    DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0008, hashMapOf("ids" to ids))
                }

            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            1 -> {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                if (page > 1) page--
            }
        }
    }

}
