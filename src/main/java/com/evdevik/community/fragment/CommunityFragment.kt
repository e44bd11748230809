/*
 * Hosts the community home: a three-page pager (plaza at 0, channel at 1, followed at 2) under a
 * title bar with tab labels and a search entry. onLazyLoad registers with EventBus, creates and
 * keeps the child fragments, wires the clicks and opens on the channel page. It also shows a tips
 * dialog controlled by a stored flag. Every page change goes through setCurrent, which logs an
 * analytics event and recolours the labels. EventBus messages for login, logout and
 * EVENT_COMMUNITY_CHECK switch pages and forward refresh or selection calls to the stored
 * children.
 */
package com.evdevik.community.fragment

import android.graphics.Color
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.CommonPageAdapter
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.community.R
import com.evdevik.community.dialog.CommunityTipsDialog
import com.evdevik.community.presenter.CommunityPresenter
import kotlinx.android.synthetic.main.fragment_community.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommunityFragment : BaseLazyFragment<CommunityPresenter>(), IHttpView {

    private var channelFragment: CommunityChannelFragment? = null
    private var focusFragment: CommunityFocusFragment? = null
    private var plazaFragment: CommunityPlazaFragment? = null
    /**
     * This is the view handed to showRedPoint. If it is visible when the followed page opens, the
     * followed list is reloaded.
     */
    private var redView: View? = null
    /**
     * Last page handled by setCurrent. It starts at -1 so the first selection always runs.
     */
    private var mPosition: Int = -1

    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.tv_channel -> {
                    // Labels map to pages as follows: plaza 0, channel 1, focus 2. This matches
                    // the adapter list order.
                    view_pager.currentItem = 1
                }
                R.id.tv_plaza -> {
                    view_pager.currentItem = 0
                }
                R.id.tv_focus -> {
                    // The followed page opens only for a logged-in user; otherwise the login
                    // screen opens and the page stays as it is.
                    if (UserManager.getInstance().isLogin()) {
                        view_pager.currentItem = 2
                    } else {
                        RouterManager.getInstance().openLoginActivity()
                    }
                }
                R.id.ll_search -> {
                    DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0004)
                    RouterManager.getInstance().openWebViewActivity("/patient/home/search.html#/community?hideLocalNavBar=true")
                }
            }
        }

    }

    override fun getTCName(): String {
        return DCEvent.Community.home
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onLazyLoad, so a destroyed view no longer receives events.
        EventBus.getDefault().unregister(this)
    }

    override fun onLazyLoad() {
        EventBus.getDefault().register(this)
        DisplayUtils.initAfterSetContentView(context, rl_title)
        channelFragment = CommunityChannelFragment()
        focusFragment = CommunityFocusFragment()
        plazaFragment = CommunityPlazaFragment()
        // This list order fixes the page indices used by the click listener, setCurrent and the
        // event handlers.
        view_pager.adapter = CommonPageAdapter(childFragmentManager, mutableListOf(plazaFragment!!, channelFragment!!, focusFragment!!))
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                setCurrent(position)
            }

        })
        tv_channel.setOnClickListener(clickListener)
        tv_focus.setOnClickListener(clickListener)
        ll_search.setOnClickListener(clickListener)
        tv_plaza.setOnClickListener(clickListener)
        // Moving from the default page 0 to 1 fires onPageSelected, so setCurrent colours the
        // labels for the channel page.
        view_pager.currentItem = 1
        // Tips dialog is shown only on the first visit
        if (SPUtils.getBoolean("COMMUNITY_TIPS", true)) {
            activity?.let { CommunityTipsDialog(it).show() }
            // A missing key reads as true. The flag is cleared right after the check even when
            // activity is null and no dialog was shown.
            SPUtils.setBoolean("COMMUNITY_TIPS",false)
        }
    }

    /**
     * Login and logout both reload the channel menu. Login also reloads the followed list, and
     * logout returns to the channel page, because tv_focus opens page 2 only when logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            if ("EVENT_LOGIN_SUCCESS" == event || "EVENT_LOGOUT_SUCCESS" == event) {
                channelFragment?.refresh()
                if ("EVENT_LOGIN_SUCCESS" == event) {
                    focusFragment?.refresh()
                } else {
                    view_pager.currentItem = 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        try {
            if ("EVENT_COMMUNITY_CHECK" == event.type) {
                // A payload that is not a HashMap throws here, and the catch below only prints it.
                // "channel" forwards subTab to the channel fragment, which holds it if its menu
                // has not loaded yet. "follow" opens page 2 directly. "square" passes commentId to
                // the plaza fragment before switching to page 0.
                val data = event.data as HashMap<String, String>
                if("channel" == data["tab"]){
                    view_pager.currentItem = 1
                    channelFragment?.setCurrent(data["subTab"])
                }else if("follow" == data["tab"]){
                    view_pager.currentItem = 2
                }else if("square" == data["tab"]){
                    plazaFragment?.setSelectId(data["commentId"])
                    view_pager.currentItem = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setCurrent(position: Int) {
        // Reselecting the same page returns early, so no duplicate analytics event is logged.
        if (mPosition == position) {
            return
        }
        mPosition = position
        when (position) {
            0 -> {
                DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0005)
                tv_plaza.setTextColor(Color.parseColor("#678FF9"))
                tv_channel.setTextColor(Color.parseColor("#999999"))
                tv_focus.setTextColor(Color.parseColor("#999999"))
            }
            1 -> {
                DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0002)
                tv_channel.setTextColor(Color.parseColor("#678FF9"))
                tv_plaza.setTextColor(Color.parseColor("#999999"))
                tv_focus.setTextColor(Color.parseColor("#999999"))
            }
            2 -> {
                DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0003)
                tv_focus.setTextColor(Color.parseColor("#678FF9"))
                tv_channel.setTextColor(Color.parseColor("#999999"))
                tv_plaza.setTextColor(Color.parseColor("#999999"))
                community_red_point.visibility  = View.GONE
                // A visible red marker means new followed content: hide it and reload
                if(redView?.visibility == View.VISIBLE){
                    redView?.visibility = View.GONE
                    focusFragment?.refresh()
                }
            }
        }
    }

    /**
     * Shows the title red point and remembers view. Both are hidden the next time setCurrent
     * handles page 2. If page 2 is already current, they stay visible until another page is
     * visited and page 2 is chosen again.
     */
    fun showRedPoint(view: View){
        community_red_point.visibility = View.VISIBLE
        redView = view
    }

    /**
     * IHttpView requires these callbacks; this fragment ignores both results and errors.
     */
    override fun onError(type: Int, e: Throwable?) {
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {

    }

}
