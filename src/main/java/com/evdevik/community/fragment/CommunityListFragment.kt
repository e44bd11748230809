/*
 * Shows a lazily loaded, paged two-column feed of community list records for one menu category,
 * with optional sub-category tabs and a horizontal strip of recommended users to follow.
 * Pull-to-refresh and load-more change the page counter and call getData, which asks the presenter
 * for a page of the list. Results come back through onSuccess and onError, keyed by a request
 * type: 0 is recommended users, 1 is a list page and 5 is the closing-tip text. A tab selection
 * stores childPosition, which getData reads, and restarts the list at page 1. resume fetches
 * recommendations once per login, as long as the "isShow" argument is set.
 */
package com.evdevik.community.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunListBean
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.base.bean.commun.UserRecommendListBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.community.R
import com.evdevik.community.adapter.CommunityListAdapter
import com.evdevik.community.adapter.UserRecommendListAdapter
import com.evdevik.community.dialog.RecommendDialog
import com.evdevik.community.presenter.CommunityPresenter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.starfish.event.AutoEventService
import kotlinx.android.synthetic.main.fragment_community_list.*
import kotlinx.android.synthetic.main.fragment_community_list.view.*
import java.util.ArrayList

class CommunityListFragment : BaseLazyFragment<CommunityPresenter>(), IHttpView {
    /**
     * Page requested next: reset to 1 on refresh, incremented on load-more, then overwritten with
     * the server's current page (or 0 when absent) after each list response.
     */
    private var page = 1
    private var size = 20

    private var menuBean: CommunMenuBean? = null
    private var adapter: CommunityListAdapter? = null
    /**
     * Index into menuBean.childMenu; its categoryType is sent as the sub-category of every list
     * request.
     */
    private var childPosition = 0
    /**
     * Becomes true once a non-empty recommendation list arrives and false again on logout, so
     * resume does not refetch while a strip is already shown.
     */
    private var isGetRecommend = false
    /**
     * Created once, when load-more reaches page 3, the user is logged in and isShow is set; resume
     * clears it after logout so it can be created again.
     */
    private var recommendDialog: RecommendDialog? = null

    /**
     * Text from the type-5 response, shown as the content of the close-recommendation
     * confirmation; it stays null until that response arrives.
     */
    private var dialogTips: String? = null

    companion object {
        /**
         * resume and onLoadMore read "isShow" through a non-null assertion, so the fragment needs
         * these arguments.
         */
        fun getInstance(menuBean: CommunMenuBean?, isShow: Boolean): CommunityListFragment {
            val fragment = CommunityListFragment()
            val bundle = Bundle()
            bundle.putSerializable("menuBean", menuBean)
            bundle.putBoolean("isShow", isShow)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_community_list

    override fun onLazyLoad() {
        // Read first because initHeadData and getData both depend on menuBean.
        menuBean = arguments?.getSerializable("menuBean") as CommunMenuBean?

        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after the first response sets page to 1, load-more requests 2; the
                // third page triggers the recommend-dialog check below.
                page++

                if (arguments?.getBoolean("isShow")!!) {
                    if (page == 3) {
                        if (recommendDialog == null && UserManager.getInstance().isLogin()) {
                            recommendDialog = activity?.let { RecommendDialog(it) }
                        }
                    }
                }
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }
        })

        adapter = CommunityListAdapter()
        recycler_view.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
        recycler_view.adapter = adapter
        recycler_view.itemAnimator = null
        initHeadData()

        refreshData()

        change_user_recommend.setOnClickListener(clickListener)
        close_user_recommend.setOnClickListener(clickListener)

        user_recommend_list.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Only logout is handled here; it hides the strip and clears the flag, and resume fetches
        // again after the next login.
        UserManager.getInstance().registerLoginListener { isLogin: Boolean ->
            if (!isLogin) {
                isGetRecommend = false
                user_recommend_layout?.visibility = View.GONE
            }
        }
    }

    /**
     * Builds one tab per childMenu entry; when menuBean or childMenu is null it returns early,
     * leaving no tabs and childPosition at 0.
     */
    private fun initHeadData() {
        menuBean?.let {
            val childMenu = it.childMenu ?: return

            val customTabEntities = ArrayList<CustomTabEntity>()
            childMenu.forEach {
                customTabEntities.add(object : CustomTabEntity {
                    override fun getTabTitle(): String {
                        // Each child entry's category must be non-null, or building the title
                        // throws.
                        return it.category!!
                    }

                    override fun getTabSelectedIcon(): Int {
                        return 0
                    }

                    override fun getTabUnselectedIcon(): Int {
                        return 0
                    }
                })
            }

            tab_layout.setTabData(customTabEntities)
            tab_layout.currentTab = 0
            tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    DCUtils.onEvent(
                        DCEvent.Community.home,
                        DCEvent.v0006,
                        mutableMapOf<String, String>().apply {
                            // Tabs were added in childMenu order, so the tab position indexes
                            // childMenu directly.
                            this["category"] = childMenu[position]?.category.toString()
                        }
                    )
                    setDimension(position)
                    tab_layout.getChildAt(position)?.let { view ->
                        AutoEventService.getInstance().viewClickEvent(view)
                    }
                }

                override fun onTabReselect(position: Int) {

                }

            })

        }
    }

    private fun getData() {
        // Clears any end-of-list footer from an earlier response so at most one footer exists
        // after the new data arrives.
        adapter?.removeAllFooterView()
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
            0 -> {
                // Type 0: a non-empty list shows the strip and gets a new adapter on every
                // response; an empty or null list hides the strip.
                val data = result?.data as ArrayList<UserRecommendListBean>?
                if (data != null && data.size > 0) {
                    isGetRecommend = true
                    requireView().user_recommend_layout.visibility = View.VISIBLE
                    val userRecommendListAdapter = UserRecommendListAdapter()
                    userRecommendListAdapter.setNewInstance(data)
                    requireView().user_recommend_list.adapter = userRecommendListAdapter
                    userRecommendListAdapter.onClickListener = View.OnClickListener {
                        val userRecommendListBean =
                            it.tag as UserRecommendListBean
                        // The selected state means already followed: tapping sends follow or
                        // unfollow, swaps the label, flips the state and copies it into the bean
                        // so it stays in step with the view.
                        if (!it.isSelected) {
                            mPresenter.followUser(1, userRecommendListBean.userId)
                            (it as TextView).text = "已关注"
                        } else {
                            mPresenter.unFollowUser(1, userRecommendListBean.userId)
                            (it as TextView).text = "关注"
                        }
                        it.isSelected = !it.isSelected
                        userRecommendListBean.isSelect = it.isSelected
                    }

                    userRecommendListAdapter.detailOnClickListener = View.OnClickListener {
                        val userRecommendListBean =
                            it.tag as UserRecommendListBean
                        // The profile page is a web page built from BASE_URL and the user's id.
                        val url = APIManager.BASE_URL + "/patient/community/index.html#/user/info/" +
                                userRecommendListBean.userId
                        RouterManager.getInstance().openWebViewActivity(url)
                    }
                } else {
                    user_recommend_layout.visibility = View.GONE
                }
            }
            1 -> {
                // One callback serves both refresh and load-more, so both indicators are stopped.
                requireView().refresh_layout.finishRefresh()
                requireView().refresh_layout.finishLoadMore()
                val data = result?.data as HttpList<CommunListBean>?
                if (page == 1) {
                    adapter?.let {
                        it.setNewInstance(data?.records)
                    }
                    scrollToTop()
                } else {
                    adapter?.let {
                        it.addData(data?.records ?: arrayListOf())
                    }
                }

                // A missing current makes page 0, so the next load-more requests page 1, which
                // replaces the list instead of appending.
                page = data?.current ?: 0

                val size = data?.records?.size ?: 0

                // An empty page means the end: load-more is disabled and a "bottom line" footer is
                // added until the next getData removes it.
                if (size == 0) {
                    requireView().refresh_layout.setEnableLoadMore(false)
                    adapter?.let {
                        val textView = TextView(context)
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dp2px(50f)
                        )
                        textView.gravity = Gravity.CENTER
                        textView.layoutParams = layoutParams
                        textView.gravity = Gravity.CENTER
                        textView.text = "一  我是有底线的  一"
                        textView.setTextColor(Color.parseColor("#732B2C2D"))
                        textView.textSize = 13f
                        it.addFooterView(textView)
                    }
                } else {
                    requireView().refresh_layout.setEnableLoadMore(true)
                }

                //DC埋点 - 卡片类，列表曝光埋点
                val ids = arrayListOf<Any>()
                // Collects the diaryId of each record in this page only, for an exposure event
                // that is skipped when the page is empty.
                data?.records?.forEach {
                    ids.add(it.diaryId)
                }
                if (ids.isNotEmpty()) {
                    DCUtils.onEvent(
                        DCEvent.Community.home,
                        DCEvent.v0008,
                        mutableMapOf<String, Any>().apply {
                            this["ids"] = ids
                        }
                    )
                }
            }
            5 -> {
                // Type 5: stores the tip text shown later by the close dialog.
                dialogTips = result?.data as String
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Only list failures need handling, to stop the spinners and step back the page a failed
        // load-more asked for; failures of other request types are ignored.
        if (type == 1) {
            if (page > 1) page--
            requireView().refresh_layout.finishRefresh()
            requireView().refresh_layout.finishLoadMore()
        }
    }

    private fun setDimension(position: Int) {
        // Stores the tab before refreshData so getData sends the new sub-category.
        childPosition = position
        refreshData()
    }

    private fun refreshData() {
        // Restarts from page 1; any exception while starting the request is printed rather than
        // thrown.
        try {
            page = 1
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scrollToTop() {
        try {
            // Exceptions are printed, for example when requireView finds no view.
            requireView().recycler_view.scrollToPosition(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "Change" asks for a new recommendation list, which the type-0 response puts into a fresh
     * adapter; "close" asks for confirmation, then calls rejectUser and hides the strip.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.change_user_recommend -> {
                    mPresenter.getRecommendList(UserManager.getInstance().userId, 0)
                }
                R.id.close_user_recommend -> {
                    CommDialog.Builder(activity)
                        .setTitle("温馨提示")
                        .setContent(dialogTips)
                        .setMode(CommDialog.Mode.DOUBLE_MODE)
                        .setConfirm("确定", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View?) {
                                mPresenter.rejectUser(UserManager.getInstance().userId, 1, 1)
                                requireView().user_recommend_layout.visibility = View.GONE
                            }
                        })
                        .create()
                        .setDismissListener { }
                        .show()
                }
            }
        }
    }

    /**
     * When logged in with no recommendations yet and isShow set, requests both the user list and
     * the closing-tip text; when logged out, it drops recommendDialog so the page-3 check can
     * create a new one.
     */
    override fun resume() {
        if (UserManager.getInstance().isLogin()) {
            if (!isGetRecommend && arguments?.getBoolean("isShow")!!) {
                mPresenter.getRecommendList(UserManager.getInstance().userId, 0)
                mPresenter.getRecommendClosedDesc(5, 1, this)
            }
        } else {
            recommendDialog = null
        }
    }
}
