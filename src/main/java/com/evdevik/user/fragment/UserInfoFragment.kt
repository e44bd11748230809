/*
 * Shows the signed-in user's profile card: name, avatar, verification state, counters for diaries,
 * follows, fans and points, and an optional avatar ornament. Each resume calls refresh, which
 * sends two presenter requests. onSuccess routes the results by the type number given in refresh:
 * 1 goes to setUserInfo and 2 goes to setCommunityInfo. Click handlers are attached once in
 * onLazyLoad and all share clickListener, which dispatches on view id. setUserInfo also copies the
 * alias and avatar URL into the UserManager singleton.
 */
package com.evdevik.user.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.CommunityBean
import com.evdevik.base.bean.user.UserBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter

class UserInfoFragment : BaseLazyFragment<UserPresenter>(), IHttpView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info;
    }

    /**
     * Runs once on first load and wires click handling only; the data arrives through
     * onResumeLoad. Every tappable entry shares clickListener, so a new entry needs both a
     * setOnClickListener call here and a branch in onMultiClick.
     */
    override fun onLazyLoad() {
        //用户信息view初始化
        DisplayUtils.initAfterSetContentView(activity, requireView().findViewById(R.id.ll_content))
        requireView().findViewById<View>(R.id.iv_head).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.fl_setting).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.fl_scan).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.ll_diary).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.ll_follow).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.ll_fans).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.ll_hx).setOnClickListener(clickListener)
        requireView().findViewById<View>(R.id.ll_to_auth).setOnClickListener(clickListener)
    }

    override fun resume() {
        super.resume()
    }

    /**
     * Reloads both requests on every resume, so counters and verification state pick up changes
     * made on screens opened from here.
     */
    override fun onResumeLoad() {
        super.onResumeLoad()
        refresh()
    }

    /**
     * Type numbers match the ones refresh passes to the presenter: 1 carries a UserBean and 2 a
     * CommunityBean, and any other type is ignored. A null result or null data leaves the views
     * unchanged, because both setters skip null.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                setUserInfo((result?.data as UserBean?));
            }
            2 -> {
                setCommunityInfo(result?.data as CommunityBean?);
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
    }

    /**
     * Sends both requests together. Each result updates its own views, so they may arrive in
     * either order.
     */
    fun refresh() {
        mPresenter.getUserInfo(1)
        mPresenter.getCommunityInfo(2)

    }

    /**
     * Besides filling in the name and circular avatar, caches alias and avatarUrl in the
     * UserManager singleton. hasMr selects the verified badge and hides the ll_to_auth prompt;
     * otherwise the unverified badge and the prompt are shown. Null data keeps whatever was
     * displayed before.
     */
    private fun setUserInfo(data: UserBean?) {
        if (data != null) {
            requireView().findViewById<TextView>(R.id.tv_name).text = data.alias
            //头像
            ImageUtils.loadImageWithCircle(context, data.avatarUrl, requireView().findViewById(R.id.iv_head))
            UserManager.getInstance().userName = data.alias
            UserManager.getInstance().userHead = data.avatarUrl
            if (data.hasMr) {
                requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.icon_user_auth)
                requireView().findViewById<TextView>(R.id.tv_auth).text = "已认证病友"
                requireView().findViewById<LinearLayout>(R.id.ll_to_auth).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_auth).setImageResource(R.mipmap.icon_user_unauth)
                requireView().findViewById<TextView>(R.id.tv_auth).text = "上传病历照片，"
                requireView().findViewById<LinearLayout>(R.id.ll_to_auth).visibility = View.VISIBLE
            }

        }
    }

    private fun setCommunityInfo(data: CommunityBean?) {
        if (data != null) {
            // The diary counter is the sum of published, draft and private diaries, converted to
            // Int before formatting; for example 900 + 80 + 30 = 1010 is shown as 1.0k.
            requireView().findViewById<TextView>(R.id.tv_diary).text = getFormatViews((data.publishCount + data.draftDiaryCount + data.privateDiaryCount).toInt())
            requireView().findViewById<TextView>(R.id.tv_follow).text = getFormatViews(data.focusNum.toInt())
            requireView().findViewById<TextView>(R.id.tv_fans).text = getFormatViews(data.fansNum.toInt())
            requireView().findViewById<TextView>(R.id.tv_hx).text = getFormatViews(data.integral.toInt())
            // The ornament is shown only when identity exists and headPendant is non-empty.
            // Otherwise it is hidden, so a pendant from an earlier result does not stay on screen.
            if (data.identity != null && !TextUtils.isEmpty(data.identity.headPendant)) {
                ImageUtils.loadImage(context, data.identity.headPendant, requireView().findViewById(R.id.iv_head_ornament))
                requireView().findViewById<ImageView>(R.id.iv_head_ornament).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_head_ornament).visibility = View.GONE
            }
            // If reading hasForbidden throws, the status label falls back to hidden.
            try {
                if (data.hasForbidden) {
                    requireView().findViewById<TextView>(R.id.tv_word_status).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_word_status).visibility = View.GONE
                }
            } catch (e: Exception) {
                requireView().findViewById<TextView>(R.id.tv_word_status).visibility = View.GONE
            }
        }
    }

    //点击监听
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        // Each branch first logs an event under DCEvent.Mine.home with its own code, then
        // navigates. The avatar and diary entries open the same web page. A null view or an
        // unlisted id does nothing.
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.iv_head -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0003)
                    RouterManager.getInstance().openWebViewActivity("/patient/community/index.html#/user/info?hideLocalNavBar=true")
                }
                R.id.ll_diary -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0004)
                    RouterManager.getInstance().openWebViewActivity("/patient/community/index.html#/user/info?hideLocalNavBar=true")
                }
                R.id.fl_setting -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0002)
                    RouterManager.getInstance().openSettingActivity()
                }
                R.id.fl_scan -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0009)
                    RouterManager.getInstance().openScanActivity()
                }
                R.id.ll_to_auth -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0008)
                    RouterManager.getInstance().openPatientGuideActivity(false)
                }
                R.id.ll_follow -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0005)
                    RouterManager.getInstance().openWebViewActivity("/patient/community/index.html#/user/info?activeTab=follow&hideLocalNavBar=true")
                }
                R.id.ll_fans -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0006)
                    RouterManager.getInstance().openWebViewActivity("/patient/community/index.html#/user/info?activeTab=fans&hideLocalNavBar=true")
                }
                R.id.ll_hx -> {
                    DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0007)
                    RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html")
                }
            }
        }
    }

    /**
     * Compacts a count. Values of 10000 and up are divided by 10000 with a w suffix, values from
     * 1000 to 9999 are divided by 1000 with a k suffix, and smaller values are shown as they are.
     * For example 12345 gives 1.2w, 1500 gives 1.5k and 999 stays 999, while 9999 rounds to 10.0k.
     * String.format uses the default locale, so the decimal separator can differ.
     */
    private fun getFormatViews(view: Int): String {
        return if (view >= 10000) {
            (String.format("%.1f", view.toDouble() / 10000) + "w")
        } else if (view < 10000 && view >= 1000) {
            (String.format("%.1f", view.toDouble() / 1000) + "k")
        } else {
            view.toString()
        }
    }
}
