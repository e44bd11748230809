/*
 * Builds the home screen: it finds the embedded menu, message, banner and community list
 * fragments, sends numbered presenter requests and renders each result in onSuccess by its type
 * code (1 sort menu, 3 floating icon, 4 notice count, 5 sign-in status). Requests start in
 * onLazyLoad and onResume and are repeated by refresh, which runs on pull-to-refresh and on login
 * or logout events from EventBus. The app bar offset listener fades the title bar from transparent
 * to white while the header collapses. The sort dialog exists only after a type 1 result, so the
 * sort button does nothing before then.
 */
package com.welbevel.home.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.community.fragment.CommunityHomeFragment
import com.welbevel.home.R
import com.welbevel.home.dialog.HomeSortDialog
import com.welbevel.home.presenter.HomePresenter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseLazyFragment<HomePresenter>(), IHttpView {

    /**
     * Left public, unlike the other child fragment references; null until onLazyLoad looks it up.
     */
    var homeMenuFragment: HomeMenuFragment? = null
    private var homeMessageFragment: HomeMessageFragment? = null
    private var homeBannerFragment: HomeBannerFragment? = null
    private var communityHomeFragment: CommunityHomeFragment? = null
    /**
     * Rebuilt on every type 1 result; while null, the sort row click shows nothing.
     */
    private var sortDialog: HomeSortDialog? = null
    /**
     * Starts true so that the setSignState(false) call in onLazyLoad gets past the equality guard
     * and applies the hidden-animation layout once.
     */
    private var signStatus = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun getTCName(): String {
        return DCEvent.Home.home
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onLazyLoad; events reach this fragment only between lazy
        // load and view destruction.
        EventBus.getDefault().unregister(this)
    }

    override fun onLazyLoad() {
        EventBus.getDefault().register(this)
        DisplayUtils.initAfterSetContentView(context, cl_content)
        DisplayUtils.initAfterSetContentView(context, title_bar)

        // Each child is found by its container id; the nullable cast yields null when a container
        // holds no fragment, and every later use goes through a safe call.
        homeMenuFragment = childFragmentManager.findFragmentById(R.id.fragment_home_menu) as HomeMenuFragment?
        homeMessageFragment = childFragmentManager.findFragmentById(R.id.fragment_home_msg) as HomeMessageFragment?
        homeBannerFragment = childFragmentManager.findFragmentById(R.id.fragment_home_banner) as HomeBannerFragment?
        communityHomeFragment = childFragmentManager.findFragmentById(R.id.fragment_commun_list) as CommunityHomeFragment?

        initListener()
        // The number passed to each presenter call comes back as the type in onSuccess, which
        // picks the branch that handles it.
        mPresenter.getDiaryTag(1)

        //悬浮图标
        mPresenter.getFloat(3)
        //默认签到
        setSignState(false)
    }

    override fun onResume() {
        super.onResume()
        // Sign-in status is checked on every resume, while the notice count is requested only for
        // a logged-in user; otherwise the badge is hidden at once.
        mPresenter.pickUpStatus(5)
        //查询通知信息
        if (UserManager.getInstance().isLogin()) {
            mPresenter.getNoticeCount(4)
        } else {
            department_notification_layout.visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread, so refresh can touch views; any other string event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            if ("EVENT_LOGIN_SUCCESS" == event || "EVENT_LOGOUT_SUCCESS" == event) {
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                //获取日志菜单结果
                val childMenuArray = result?.data as JSONArray? ?: return

                val communMenuBean = CommunMenuBean()
                communMenuBean.categoryType = "home"
                val childMenu = ArrayList<CommunMenuBean.ChildMenu>()
                // Each JSON entry becomes one menu item, e.g. {"desc":"A","type":"x"} gives
                // category "A" and categoryType "x", kept in server order.
                for ((index, item) in childMenuArray.withIndex()) {
                    val itemJson = childMenuArray.getJSONObject(index)
                    val menu = CommunMenuBean.ChildMenu().apply {
                        category = itemJson.getString("desc")
                        categoryType = itemJson.getString("type")
                    }
                    childMenu.add(menu)
                }
                communMenuBean.childMenu = childMenu
                communityHomeFragment?.setMenuBean(communMenuBean)

                // The dialog and the callback share the same childMenu list, so the position
                // reported by onSort indexes the entry the user tapped.
                sortDialog = HomeSortDialog(context, object : HomeSortDialog.OnSortListener {
                    override fun onSort(position: Int) {

                        DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0010, HashMap<String, Any>().also {
                            it["category"] = communMenuBean.childMenu[position].category
                        })

                        // The community list is switched to the chosen position before the row
                        // label is updated to that entry's name.
                        communityHomeFragment?.setDimension(position)

                        tv_sort.text = communMenuBean.childMenu[position].category
                    }
                })
                sortDialog!!.setData(communMenuBean.childMenu)
            }
            2 -> {
                var needLogin = result?.data as Boolean? ?: return //是否登录
            }
            3 -> {
                //获取悬浮按键图标
                val data = result?.data as JSONObject?
                if (data != null) {
                    val value: String? = data.getString("icon")
                    // isEmpty is true for both null and "", so the icon shows only for a non-empty
                    // URL; the click reads "schema" from the same JSON object.
                    if (TextUtils.isEmpty(value).not()) {
                        iv_float.visibility = View.VISIBLE
                        //显示图片
                        Glide.with(context!!).load(value).into(iv_float)

                        //设置点击事件
                        iv_float.setOnClickListener(object : OnMultiClickListener() {
                            override fun onMultiClick(v: View?) {
                                SchemeUtils.startIntent(context, data.getString("schema"))
                            }
                        })
                    } else {
                        iv_float.visibility = View.GONE
                    }
                } else {
                    iv_float.visibility = View.GONE
                }
            }

            4 -> {
                //获取通知数量
                (result?.data as Int?)?.let {
                    if (it > 0) {
                        department_notification_layout.visibility = View.VISIBLE
                        department_notification_count.text = it.toString()
                        department_notification_layout.setOnClickListener {
                            SchemeUtils.startIntent(activity, "dtxNoticeList?channel=home&hideShare=1")
                        }
                    } else {
                        department_notification_layout.visibility = View.GONE
                    }
                }
            }
            5 -> {
                //查询签到状态
                setSignState(result?.data as Boolean? == true)
            }
            else -> {

            }
        }


    }

    /**
     * Failures are ignored, so every view keeps its previous state.
     */
    override fun onError(type: Int, e: Throwable?) {
    }


    /**
     * Called from pull-to-refresh and from login or logout events; exceptions are printed so a
     * failed refresh does not crash the screen.
     */
    private fun refresh() {
        try {
            homeMenuFragment?.initData()
            homeBannerFragment?.initData()

            // Without the community fragment the menu request is repeated, otherwise that fragment
            // reloads itself.
            if (communityHomeFragment == null) {
                mPresenter.getDiaryTag(1)
            } else {
                communityHomeFragment?.refreshData()
            }
            mPresenter.getNoticeCount(4)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setSignState(state: Boolean) {
        // Skips the view changes when the state is unchanged, so repeated status results do not
        // restart the layout.
        if (signStatus == state) return
        signStatus = state
        if (state) {
            iv_sign_red.visibility = View.VISIBLE
            iv_sign_image.visibility = View.GONE
            iv_sign.visibility = View.VISIBLE
            iv_sign.setImageAssetsFolder("home/")
            iv_sign.playAnimation()

        } else {
            iv_sign_red.visibility = View.GONE
            iv_sign_image.visibility = View.VISIBLE
            iv_sign.visibility = View.GONE
        }
        iv_sign.playAnimation()
    }

    private fun initListener() {
        // Scroll distance after which the title bar is fully white; for example, if the screen
        // width is 1080 px and dp2px(80f) returns 240, then 1080*100/375 = 288 and 288 - 240 = 48
        // px.
        val searchLayoutHideTop = (DisplayUtils.getScreenWidth(activity) * 100 / 375 - DisplayUtils.dp2px(80f))


        app_bar.addOnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
            try {
                // verticalOffset is zero or negative while the header collapses, so its absolute
                // value is the distance already scrolled.
                if (Math.abs(verticalOffset) > searchLayoutHideTop) {
                    if (tv_title.visibility == View.GONE) {
                        tv_title.visibility = View.VISIBLE
                    }
                    //设置toolbar背景白色
                    title_bar.setBackgroundResource(R.color.color_white)
                } else {
                    // The title is hidden only when the header is fully expanded; any partial
                    // scroll shows it.
                    if (Math.abs(verticalOffset) == 0) {
                        tv_title.visibility = View.GONE
                    } else if (tv_title.visibility == View.GONE) {
                        tv_title.visibility = View.VISIBLE
                    }
                    // Alpha grows with the scroll; with a threshold of 48, an offset of -24 gives
                    // -24*255/48 = -127 by integer division, abs 127, so about half white.
                    val alpha = Math.abs(verticalOffset * 255 / searchLayoutHideTop)
                    title_bar.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                }

                // The sort row turns white only when the header is fully collapsed and stays
                // transparent at every other offset.
                if (appBarLayout != null && appBarLayout.totalScrollRange == Math.abs(verticalOffset)) {
                    rl_title_sort.setBackgroundColor(resources.getColor(R.color.color_white))
                } else {
                    rl_title_sort.setBackgroundColor(resources.getColor(R.color.color_transparent))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        smart_refresh.setEnableLoadMore(false)
        smart_refresh.setEnableRefresh(true)
        // The refresh header closes after 1500 ms whether or not the requests started by refresh
        // have returned.
        smart_refresh.setOnRefreshListener {
            refresh()
            smart_refresh.finishRefresh(1500)
        }

        /**
         * 签到点击事件
         */
        iv_sign.setOnClickListener {
            DCUtils.onEvent("001600200004")
            if (UserManager.getInstance().isLogin()) {
                RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn")
            } else {
                RouterManager.getInstance().openLoginActivity {
                    RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn")
                }
            }
        }
        iv_sign_image.setOnClickListener {
            DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0002)
            if (UserManager.getInstance().isLogin()) {
                RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn")
            } else {
                RouterManager.getInstance().openLoginActivity {
                    RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn")
                }
            }
        }
        pic_hx.setOnClickListener {
            DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0002)
            if (UserManager.getInstance().isLogin()) {
                RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn")
            } else {
                RouterManager.getInstance().openLoginActivity {
                    RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn")
                }
            }
        }

        /**
         * 标题点击回到顶部
         */
        tv_title.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                // Expands the header and scrolls the community list to its top together, so both
                // return to the start.
                app_bar.setExpanded(true)
                communityHomeFragment?.scrollToTop()
            }
        })
        /**
         * 下拉图标点击事件
         */
        ll_sort.setOnClickListener {
            // The header is collapsed without animation, and the dialog is shown 100 ms later so
            // it drops down below the sort row in its collapsed position.
            app_bar.setExpanded(false, false)
            AppUtils.postDelayed({ if (sortDialog != null) sortDialog!!.showAsDropDown(rl_title_sort) }, 100)
        }

        // Searching is open without login and records an analytics event before opening the search
        // page.
        ll_search.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0003)
                RouterManager.getInstance().openWebViewActivity("/patient/home/search.html#/home?hideLocalNavBar=true")
            }
        })
    }


}
