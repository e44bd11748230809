/*
 * Shows the user's collected materials as a paged list of 20 records per request, with
 * pull-to-refresh and load-more. Every request goes through the presenter with request type 1, and
 * the result comes back in onSuccess or onError, which both stop the refresh and load-more
 * indicators. The page field decides whether a result replaces the list or is appended to it.
 * Setup happens once in onLazyLoad, while resume and the collection event restart from page 1.
 */
package com.evdevik.user.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.MaterialCollectionBean
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.EmptyView
import com.evdevik.user.R
import com.evdevik.user.adapter.UserMaterialCollectionAdapter
import com.evdevik.user.presenter.UserPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserMaterialCollectionFragment : BaseLazyFragment<UserPresenter>(), IHttpView {

    /**
     * Next page to request, starting at 1. Refresh, resume and the collection event set it back to
     * 1, and each load-more raises it by one.
     */
    private var page = 1
    /**
     * Records asked for per page; also the count a page must reach for load-more to stay enabled.
     */
    private var size = 20;

    /**
     * Built in onLazyLoad but attached to the RecyclerView only when a first-page result arrives.
     */
    private var mAdapter: UserMaterialCollectionAdapter? = null

    companion object {
        fun getInstance(): UserMaterialCollectionFragment {
            return UserMaterialCollectionFragment()
        }
    }

    override fun getTCName(): String {
        return ""
    }

    override fun onLazyLoad() {
        // Registers with EventBus so that onEvent receives the collection-changed string.
        EventBus.getDefault().register(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before fetching, so the request asks for the next page and
                // onSuccess appends, because page is no longer 1.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Back to page 1, so onSuccess replaces the list instead of appending.
                page = 1
                getData()
            }
        })
        val adapter = UserMaterialCollectionAdapter()
        var empty = EmptyView(activity)
        empty.setEmptySource(R.mipmap.icon_empty_collection, "暂无收藏")
        adapter.setEmptyView(empty)
        // The index i is looked up in adapter.data to find the record whose scheme is opened; any
        // failure to launch it is only printed.
        adapter.setOnItemClickListener { quickAdapter, view, i ->
            try {
                SchemeUtils.startIntent(activity, adapter.data.get(i).scheme)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Footer shown below the records: a full-width row 50dp high with centred text.
        val textView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(50f).toInt())
        textView.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        textView.gravity = Gravity.CENTER
        textView.text = "\u4e00  我是有底线的  \u4e00"
        textView.setTextColor(Color.parseColor("#732B2C2D"))
        textView.textSize = 13f
        adapter.addFooterView(textView)
        mAdapter = adapter
        // Only the layout manager is set here; the adapter is attached in onSuccess when page 1
        // arrives.
        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
    }

    private fun getData() {
        // Type 1 tags the request, so onSuccess and onError handle its result in their case 1.
        mPresenter.getMaterialCollectionList(page, size, 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            // The event is a plain string, so any other string posted on EventBus is ignored here.
            if ("EVENT_USER_COLLECTION" == event) {
                page = 1
                getData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_diary_collection
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                // Load-more stays on only when exactly size records came back, because the elvis
                // binds before the comparison. For example, 20 records keep it on, while 13
                // records, or a null list counted as 0, turn it off.
                val list = result?.data as HttpList<MaterialCollectionBean>?
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(list?.records?.size ?: 0 == size)
                if (page == 1) {
                    // The adapter is attached again on every first page, and the new records
                    // replace the old ones.
                    view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
                    mAdapter?.setNewInstance(list?.records)
                } else {
                    list?.records?.let { mAdapter?.addData(it) }
                }
            }
        }
    }


    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            1 -> {
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) page--
            }
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Each resume starts the page analytics and reloads from page 1, dropping any pages loaded by
     * load-more.
     */
    override fun resume() {
        super.resume()
        DCUtils.onPageStart("001600330000", HashMap())
        page = 1
        mPresenter.getMaterialCollectionList(page, size, 1)
    }

    /**
     * Ends the page timing begun in resume, using the same page code.
     */
    override fun onPause() {
        super.onPause()
        DCUtils.onPageEnd("001600330000", HashMap())
    }
}
