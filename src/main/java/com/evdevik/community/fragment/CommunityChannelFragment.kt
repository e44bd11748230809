/*
 * Builds a tab strip and a pager of community category pages from a menu that the presenter
 * fetches with request type 1. refresh asks for the menu. onSuccess parses the "rootMenu" array
 * into list, and initMenu then creates one page per entry and binds the pager to tab_layout. A
 * category asked for through setCurrent before the menu exists is kept in categoryTab and applied
 * at the end of initMenu. isNeedRefresh is set when a load fails or returns an empty menu, so the
 * next resume fetches the menu again.
 */
package com.evdevik.community.fragment

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.CommonPageAdapter
import com.evdevik.community.R
import com.evdevik.community.presenter.CommunityPresenter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.starfish.event.AutoEventService
import kotlinx.android.synthetic.main.fragment_community_channel.*

class CommunityChannelFragment : BaseLazyFragment<CommunityPresenter>(), IHttpView {

    private var categoryTab: String? = null
    private var isNeedRefresh: Boolean = false
    private var list: List<CommunMenuBean>? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_channel
    }

    override fun onLazyLoad() {
        refresh()
    }

    override fun onResumeLoad() {
        super.onResumeLoad()
        if (isNeedRefresh) {
            refresh()
        }
    }

    fun refresh() {
        mPresenter.getCommunityMenu(1)
    }

    fun setCurrent(categoryTab: String?) {
        if (list == null) {
            // Menu not loaded yet; applied once initMenu runs
            this.categoryTab = categoryTab;
        } else {
            // Every entry is checked without stopping, so with duplicate categoryType values the
            // last matching index wins; no match leaves the current tab unchanged.
            list!!.forEachIndexed { index, it ->
                if (it.categoryType == categoryTab) {
                    tab_layout.currentTab = index
                }
            }
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // When data is null, list and the pager stay as they were and isNeedRefresh keeps
                // its old value.
                val data = result?.data as JSONObject?
                data?.apply {
                    list = JSON.parseArray(data.getJSONArray("rootMenu").toJSONString(), CommunMenuBean::class.java)
                    // An empty menu still builds an empty pager, but it flags a retry for
                    // onResumeLoad.
                    isNeedRefresh = list.isNullOrEmpty()
                    initMenu(list)
                }
            }
        }
    }

    // Titles and fragments are added in the same order, so index i in both lists is menu entry i.
    // Entries of type "experience" get a page from RouterManager, and all others get
    // CommunityListFragment. isFirst is true only for the first non-experience entry: for
    // [experience, A, B], A gets true and B gets false.
    private fun initMenu(menus: List<CommunMenuBean>?) {
        val fragmentList: MutableList<Fragment> = ArrayList()
        val titleList: MutableList<String?> = ArrayList()
        var isFirst = true
        menus?.forEach {
            titleList.add(it.category)
            if ("experience" == it?.categoryType) {
                fragmentList.add(RouterManager.getInstance().getFaqListFragment(it))
            } else {
                fragmentList.add(CommunityListFragment.getInstance(it, isFirst))
                isFirst = false
            }
        }
        view_pager.adapter = CommonPageAdapter(childFragmentManager, fragmentList, titleList)
        // The limit equals the page count, so every page is kept alive once it has been created.
        view_pager.offscreenPageLimit = titleList.size
        tab_layout.setViewPager(view_pager)
        tab_layout.onPageSelected(0)
        pageChangeListener?.let { view_pager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // position indexes menus directly, which depends on the pages being built in menu
                // order.
                DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0005, hashMapOf("category" to menus?.get(position)?.category.toString()))
                AutoEventService.getInstance().viewClickEvent(view_pager.getChildAt(position))
            }
        }
        view_pager.addOnPageChangeListener(pageChangeListener!!)
        // Applies a tab that was requested before the menu loaded, then clears it so later reloads
        // do not select it again.
        if (!TextUtils.isEmpty(categoryTab)) {
            setCurrent(categoryTab)
            categoryTab = null
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        isNeedRefresh = true
    }

}
