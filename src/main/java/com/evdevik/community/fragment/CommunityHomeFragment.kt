/*
 * Shows a paged two-column feed of diary entries for one menu category and child tab, starting
 * with the cached first page. getData asks the presenter for the list (type 1). On page 1, success
 * then asks for advertisements (type 2). Either ad result, or an ad failure, ends in showList,
 * which merges, caches, renders and sends exposure events. page, communListBeans, menuBean and
 * childPosition are shared across these calls, so setMenuBean has to run before the first refresh.
 */
package com.evdevik.community.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.EventBean
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunListBean
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.base.bean.home.AdvertisementBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.community.R
import com.evdevik.community.adapter.CommunityListAdapter
import com.evdevik.community.presenter.CommunityPresenter
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper

import java.util.ArrayList
import java.util.HashMap

class CommunityHomeFragment : BaseFragment<CommunityPresenter>(), IHttpView {

    /**
     * Page size sent with every list request.
     */
    private var size = 20
    /**
     * Reset to 1 on reload, incremented on load-more, then overwritten with the server's current
     * page after each rendered response.
     */
    private var page = 1
    /**
     * Holds the list reply until the ad reply arrives, so that ads can be prepended before
     * showList renders it.
     */
    private var communListBeans: HttpList<CommunListBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_home
    }

    override fun initView(view: View) {
        // Pull-to-refresh is off, so full reloads only come through refreshData or setDimension.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // getData reads page, so it has to be set before the call.
                    page += 1;
                    getData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1;
                    getData()
                }
            })
        adapter = CommunityListAdapter()
        // GAP_HANDLING_NONE stops the grid from moving items between its two spans while scrolling
        // back.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).also {
                it.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // With no item animator, setNewInstance and addData swap content without change
        // animations.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = null;
    }

    override fun initData() {
        try {
            // Shows the last cached first page before any network reply. If the string fails to
            // parse, the error is only logged and the list stays empty.
            val dataStr = SPUtils.getString("HOME_LIST_DATA")
            if (!TextUtils.isEmpty(dataStr)) {
                adapter?.setNewInstance(JSON.parseArray(dataStr, CommunListBean::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getData() {
        // The end-of-list footer is cleared before each request, so showList adds it back only
        // when the new page is empty.
        adapter?.removeAllFooterView()
        // The subcategory is the childMenu entry at childPosition. A null menuBean or childMenu
        // sends nulls for the category values.
        mPresenter.getDiaryList(
            menuBean?.categoryType,
            menuBean?.childMenu?.get(childPosition)?.categoryType,
            page,
            size,
            1
        )
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                communListBeans = result?.data as HttpList<CommunListBean>?
                if (page == 1) {
                    mPresenter.advertisement(2)
                } else {
                    showList()
                }
            }
            2 -> {
                val adList = result?.data as List<AdvertisementBean>?
                if (adList != null && adList.isNotEmpty()) {
                    //有广告 插入第一位
                    val communityBeanList = ArrayList<CommunListBean>()
                    // All ads go into one placeholder bean at index 0. For example, 20 diary
                    // records plus ads give 21 records, with the ad bean first.
                    val communListBean = CommunListBean()
                    communListBean.advertisementBeans = adList
                    communityBeanList.add(communListBean)
                    if (communListBeans?.records != null) {
                        communityBeanList.addAll(communListBeans!!.records!!)
                    }
                    // If communListBeans is null, nothing is assigned and the ads are dropped.
                    communListBeans?.records = communityBeanList
                }
                showList()
            }
        }
    }

    private fun showList() {
        // Both indicators are stopped because either a reload or a load-more may have started the
        // request.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        val listData = communListBeans
        if (page == 1) {
            // Only page 1, including any ad placeholder, is cached for initData.
            SPUtils.setString("HOME_LIST_DATA", JSON.toJSONString(listData?.records))
            adapter?.setNewInstance(listData?.records)
            scrollToTop()
            //开启UI曝光
            recyclerViewExposureHelper = RecyclerViewExposureHelper(
                requireView().findViewById<RecyclerView>(R.id.recycler_view),
                50,
                this,
                null,
                object : IExposureStateChangeListener<EventBean> {
                    // The helper is rebuilt on every page-1 render and reports each item as it
                    // enters or leaves view.
                    override fun onExposureStateChange(
                        bindExposureData: EventBean,
                        position: Int,
                        inExposure: Boolean,
                    ) {
                        // Lets the adapter send its own events only while an item is exposed.
                        adapter?.canSend = inExposure
                        // The events name the ad the carousel shows, not the item at the feed's
                        // position.
                        val shownAd = adapter?.adList?.getOrNull(adapter?.showPosition ?: 0)
                        //对外部的广告模块经行曝光埋点，在代码初始位置开启，在代码暂停位置关闭埋点，独立出来处理
                        if (inExposure) {
                            //当只有一块广告的时候，只有一进入的时候才算曝光
                            if (adapter != null && adapter?.adList != null && adapter?.adList!!.size == 1) {
                                // A start event is sent only when the adapter holds exactly one
                                // ad. Exit events are sent whatever the ad count.
                                DCUtils.onEvent(
                                    DCEvent.eventId + "001600200001",
                                    HashMap<String, Any>().apply {
                                        shownAd?.schema?.let { this["schema"] = it }
                                        put("type", DCUtils.startType)
                                        put("position", "${adapter?.showPosition}")
                                        shownAd?.advertisementId?.let { this["sourceId"] = it }
                                    }
                                )
                            }
                        } else {
                            DCUtils.onEvent(
                                DCEvent.eventId + "001600200001",
                                HashMap<String, Any>().apply {
                                    put("type", DCUtils.endType)
                                    put("position", "${adapter?.showPosition}")
                                    shownAd?.schema?.let { this["schema"] = it }
                                    shownAd?.advertisementId?.let { this["sourceId"] = it }
                                }
                            )
                        }
                    }
                })

        } else {
            // Later pages are appended. A null record list appends nothing.
            adapter?.addData(listData?.records ?: ArrayList())
        }
        // The next load-more asks for current + 1. For example, current = 3 makes the next request
        // page 4. A missing current sets page to 0.
        page = listData?.current ?: 0
        //处理加载更多
        val count = listData?.records?.size ?: 0
        // Only an empty page ends paging: load-more is disabled and a footer is appended. A short
        // but non-empty page keeps load-more on.
        if (count == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setEnableLoadMore(false)
            adapter?.addFooterView(
                TextView(context).also {
                    it.gravity = Gravity.CENTER
                    it.layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(50F))
                    it.gravity = Gravity.CENTER
                    it.text = "一  我是有底线的  一"
                    it.setTextColor(Color.parseColor("#732B2C2D"))
                    it.textSize = 13F
                })
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        }

        //曝光：日记列表
        val ids = ArrayList<Any>()
        // Only this response's records are reported, not the whole adapter list. On page 1 the ad
        // placeholder is iterated as well.
        communListBeans?.records?.forEach {
            ids.add(it.diaryId)
        }
        if (ids.isNotEmpty()) {
            DCUtils.onEvent(
                DCEvent.Home.home, DCEvent.v0011, mutableMapOf<String, Any>().also {
                    it["ids"] = ids
                })
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            1 -> {
                // A failed list request stops the indicators, steps back the page a failed
                // load-more asked for and leaves the shown items unchanged.
                if (page > 1) page--
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            }
            // A failed ad request still renders the list, just without ads.
            2 -> showList()
        }
    }

    private var adapter: CommunityListAdapter? = null
    private var menuBean: CommunMenuBean? = null
    private var childPosition = 0

    fun setDimension(position: Int) {
        // Changing the child tab reloads from page 1 with the new subcategory.
        childPosition = position
        refreshData()
    }

    fun refreshData() {
        try {
            // Exceptions from starting the request are logged and swallowed.
            page = 1
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scrollToTop() {
        try {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setMenuBean(menuBean: CommunMenuBean) {
        // Only stores the bean and starts no reload.
        this.menuBean = menuBean
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // On pause, adapter sending stops. If ads exist, one end event is sent, for the first ad
        // only.
        adapter?.canSend = false
        //如果有广告
        if (adapter?.adList != null && adapter?.adList!!.size > 0) {
            DCUtils.onEvent(
                DCEvent.eventId + "001600200001", HashMap<String, Any>().apply {
                    adapter?.adList?.get(0)?.schema?.let { this["schema"] = it }
                    put("type", DCUtils.endType)
                    put("position", "${adapter?.showPosition}")
                    adapter?.adList?.get(0)?.advertisementId?.let { this["sourceId"] = it }
                }
            )
        }
    }

    /**
     * Replaced on each page-1 render.
     */
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in EventBean>? = null
}
