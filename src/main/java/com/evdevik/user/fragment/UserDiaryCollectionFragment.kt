/*
 * Shows the user's favorites as a paged list and opens a tapped item through SchemeUtils, using a
 * scheme built from the item's fields. Pages arrive from presenter request code 1 in onSuccess,
 * where page 1 replaces the adapter contents and later pages append. The refresh gesture and
 * resume both request page 1, and a posted "EVENT_USER_COLLECTION" string resets page to 1 before
 * calling getData. The adapter is attached to recycler_view only when a first-page result
 * arrives, so the list shows nothing until then.
 */
package com.evdevik.user.fragment

import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.EmptyView
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCollectionAdapter
import com.evdevik.user.presenter.UserPresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_diary_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 日记收藏
 */
class UserDiaryCollectionFragment : BaseLazyFragment<UserPresenter>(), IHttpView {
    private var mAdapter: UserCollectionAdapter? = null
    private var page = 1
    private var size = 20

    companion object {
        fun getInstance(): UserDiaryCollectionFragment {
            return UserDiaryCollectionFragment()
        }
    }

    override fun getTCName(): String {
        return DCEvent.Mine.collection
    }

    override fun onLazyLoad() {
        // Registration must happen before onEvent can receive posted strings.
        EventBus.getDefault().register(this)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request, so when the response arrives onSuccess sees page
                // above 1 and appends.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()

            }
        })
        val adapter = UserCollectionAdapter()
        val mEmptyView = EmptyView(activity)
        mEmptyView.setEmptySource(R.mipmap.icon_empty_collection, "暂无收藏")
        adapter.setEmptyView(mEmptyView)
        adapter.setOnItemClickListener { adapter, view, i ->
            try {
                var item = adapter.data[i] as CollectionBean
                val scheme = item!!.scheme
                // These two types open their stored scheme unchanged; every other type gets query
                // parameters appended.
                if ("faq" == item.favoriteType||"communityDiary"==item.favoriteType) {
                    SchemeUtils.startIntent(activity, scheme)
                    return@setOnItemClickListener
                }
                val sb = StringBuilder(scheme)
                if (scheme.contains("?")) {
                    sb.append("&")
                } else {
                    sb.append("?")
                }
                // Adds favoriteType, bizKey, picUrl and title as bizType, bizKey, pic and
                // shareTitle, plus shared=true, each value URL-encoded.
                sb.append("bizType=")
                sb.append(Uri.encode(item.favoriteType))
                sb.append("&bizKey=")
                sb.append(Uri.encode(item.bizKey))
                sb.append("&shared=true")
                sb.append("&pic=")
                sb.append(Uri.encode(item.picUrl))
                sb.append("&shareTitle=")
                sb.append(Uri.encode(item.title))
                // Only these three types also receive the fixed title parameter.
                if ("cartoon" == item.favoriteType ||
                        "doctorLab" == item.favoriteType ||
                        "misunderstanding" == item.favoriteType) {
                    sb.append("&title=文章详情")
                }
                SchemeUtils.startIntent(activity, sb.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mAdapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(activity)
    }

    private fun getData() {
        // Request code 1 routes the response to the list branch of onSuccess.
        mPresenter.getCollectionList(page, size, 1)
    }

    /**
     * MAIN delivery runs the handler on the main thread, and only String events reach it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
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
        if (type == 1) {
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
            // Unchecked cast; records holds the items of the requested page.
            var list = result?.data as HttpList<CollectionBean>?
            refresh_layout.setEnableLoadMore(list?.records?.size == size)
            if (page == 1) {
                // The adapter is first attached here, on the first-page result.
                recycler_view.adapter = mAdapter
                mAdapter?.setNewInstance(list?.records)
            } else {
                list?.records?.let { mAdapter?.addData(it) }
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Only the list request stops the indicators.
        if (type == 1) {
            if (page > 1) page--
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun resume() {
        super.resume()
        // Each resume reloads from page 1, calling the presenter directly with request code 1.
        page = 1
        mPresenter.getCollectionList(page, size, 1)
    }

}
