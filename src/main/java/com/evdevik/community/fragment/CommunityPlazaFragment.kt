/*
 * Builds the community plaza screen: two horizontal strips of hot topics and hot collections sit
 * above an embedded hot-discussion list, and refresh() reloads all three together. onLazyLoad
 * wires the views once and runs the first refresh, and pull-to-refresh runs it again. refresh()
 * sends two presenter requests tagged 1 and 2 and asks the child HotDiscussionFragment to reload
 * its first page. onSuccess uses the tag to pick a strip and gives that strip a new adapter
 * holding the returned list.
 */
package com.evdevik.community.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.community.R
import com.evdevik.community.adapter.HotCollectionListAdapter
import com.evdevik.community.adapter.HotTopicListAdapter
import com.evdevik.community.adapter.SpaceItemDecoration
import com.evdevik.community.presenter.CommunityPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CommunityPlazaFragment : BaseLazyFragment<CommunityPresenter>(), IHttpView {
    private var isNeedRefresh = true
    /**
     * Both "more" links share this listener; the view id picks the analytics event and the scheme
     * to open, and any other id does nothing.
     */
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.more_hot_topic -> {
                    DCUtils.onEvent("001600100002")
                    SchemeUtils.startIntent(context, "moreTopicList")
                }
                R.id.more_hot_album -> {
                    DCUtils.onEvent("001600100003")
                    SchemeUtils.startIntent(context, "moreCollectionList")
                }
            }
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_community_plaza
    }

    override fun onLazyLoad() {
        // Load-more is off because this screen has no paging of its own; paging happens inside the
        // hot-discussion child list.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(true)
        requireView().findViewById<TextView>(R.id.more_hot_topic).setOnClickListener(clickListener)
        requireView().findViewById<RecyclerView>(R.id.hot_topic_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.hot_album_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Only the topic strip gets the 8 dp spacing between items.
        requireView().findViewById<RecyclerView>(R.id.hot_topic_list).addItemDecoration(SpaceItemDecoration(DisplayUtils.dp2px(8f)))
        // The child fragment is looked up by its layout container; if it is absent,
        // commentFragment stays null and refresh() skips it.
        commentFragment = childFragmentManager.findFragmentById(R.id.fragment_hot_discussion_list) as HotDiscussionFragment?
        requireView().findViewById<TextView>(R.id.more_hot_album).setOnClickListener(clickListener)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            refresh()
            // Ends the pull animation after a fixed 1500 ms delay rather than waiting for the
            // responses, so it closes even when a request fails.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(1500)
        }
        refresh()
    }

    override fun getTCName(): String {
        return DCEvent.Community.PLAZA
    }

    /**
     * The request types 1 and 2 come back as the type argument of onSuccess, which uses them to
     * choose the strip.
     */
    fun refresh() {
        mPresenter.getHotTopic(1, this)
        mPresenter.getHotCollection(2, this)
        commentFragment?.refresh()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                (result?.data as ArrayList<Any?>?)?.apply {
                    val adapter = HotTopicListAdapter()
                    (adapter as BaseQuickAdapter<Any?, *>).setNewInstance(this)
                    requireView().findViewById<RecyclerView>(R.id.hot_topic_list).adapter = adapter
                    adapter.notifyDataSetChanged()
                }
            }
            2 -> {
                (result?.data as ArrayList<Any?>?)?.apply {
                    val adapter = HotCollectionListAdapter()
                    (adapter as BaseQuickAdapter<Any?, *>).setNewInstance(this)
                    requireView().findViewById<RecyclerView>(R.id.hot_album_list).adapter = adapter
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onError(type: Int, e: Throwable) {

    }
    private var commentFragment: HotDiscussionFragment? = null
    /**
     * A non-null id collapses the app bar; null leaves it as it is.
     */
    fun setSelectId(id: String?) {
        if (null != id) {
            requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(false)
        }
    }
}
