/*
 * Shows the home page's middle banner carousel. It first fills the carousel from a JSON copy
 * cached in SPUtils, then refreshes it from presenter request type 1, and it also caches the
 * screen config list from request type 2. initBanner sets up the adapter, indicator, sizing and
 * click tracking. With two or more banners, a RecyclerViewExposureHelper reports exposure; a
 * single banner is tracked instead by this fragment's own run loop on myHandler. onResume and
 * onPause change isStop and isNeedEvent, which both run and the exposure listener read, and the
 * type numbers sent in initData must match the branches in onSuccess.
 */
package com.welbevel.home.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.EventBean
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.bean.home.ConfigBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.BannerIndicator
import com.evdevik.base.view.MySVGAImageView
import com.welbevel.home.R
import com.welbevel.home.adapter.HomeBannerAdapter
import com.welbevel.home.presenter.HomePresenter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.wp.exposure.IExposureStateChangeListener
import com.wp.exposure.RecyclerViewExposureHelper
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class HomeBannerFragment : BaseFragment<HomePresenter>(), IHttpView, Runnable {
    private var bannerView: Banner<ConfigBean, HomeBannerAdapter>? = null
    private var recyclerViewExposureHelper: RecyclerViewExposureHelper<in EventBean>? = null
    /**
     * Last non-empty list passed to initBanner; run reads its first element.
     */
    private var bannerList: List<QJHToastBean.ToastBean>? = null
    /**
     * True after a start event has been sent with no matching end event yet.
     */
    var isNeedEvent = false
    /**
     * Runs this fragment, as a Runnable, for the single-banner exposure poll.
     */
    private var myHandler = Handler()
    /**
     * Set while paused, so run treats the banner as not visible.
     */
    private var isStop = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_banner
    }

    override fun onDestroyView() {
        myHandler.removeCallbacks(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Clearing this lets run send a fresh start event after resume if the banner is on screen.
        isNeedEvent = false
        isStop = false
        bannerView?.start()
    }

    override fun onPause() {
        super.onPause()
        isStop = true
        if (isNeedEvent) {
            myHandler.removeCallbacks(this)
            run()
        }
        bannerView?.stop()
    }

    override fun initView(view: View?) {
        bannerView = view?.findViewById(R.id.banner)
        bannerView?.setDelayTime(5000)
        try {
            // The cached list lets the banner show before the network answers; a parse failure is
            // caught and leaves the view as laid out.
            val oldBanner = SPUtils.getString("HOME_BANNER_DATA")
            if (!TextUtils.isEmpty(oldBanner)) {
                val bannerBean = JSON.parseArray(oldBanner, QJHToastBean.ToastBean::class.java)
                initBanner(bannerBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        mPresenter.getHomeBanner(1)
        mPresenter.getScreen(2)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Saves the list before building, so the next initView can restore it.
                val banner = result?.data as QJHToastBean
                val bannerBean = banner.home_page_mid_banner
                SPUtils.setString("HOME_BANNER_DATA", JSON.toJSONString(bannerBean))
                initBanner(bannerBean)
            }
            2 -> {
                // An empty list clears SCREEN_DATA, while a null list leaves the earlier value in
                // place.
                val screenList = result?.data as ArrayList<ConfigBean>?
                if (screenList != null) {
                    if (screenList.size > 0) {
                        context?.apply {
                            val picUrl = screenList[0].icon
                            // A URL containing "svg" goes to MySVGAImageView, and any other URL
                            // goes to Glide.
                            if (picUrl.contains("svg")) {
                                MySVGAImageView.loadFromURL(screenList[0].icon, null)
                            } else {
                                Glide.with(this).load(screenList[0].icon).preload()
                            }
                        }
                        SPUtils.setString("SCREEN_DATA", JSON.toJSONString(screenList))
                    } else {
                        SPUtils.setString("SCREEN_DATA", "")
                    }
                }
            }
        }
    }

    /**
     * Errors are ignored, so any cached banner stays on screen.
     */
    override fun onError(type: Int, e: Throwable?) {
    }

    private fun initBanner(banner: List<QJHToastBean.ToastBean>?) {
        if (bannerView != null) {
            if (banner != null && banner.isNotEmpty()) {
                bannerList = banner
                // One banner starts the run poll after 5000 ms; with more banners any pending poll
                // is removed, because the exposure helper takes over.
                if (banner.size == 1) {
                    myHandler?.postDelayed(this, 5000)
                } else {
                    myHandler?.removeCallbacks(this)
                }
                bannerView?.visibility = View.VISIBLE
                val bannerAdapter = HomeBannerAdapter(bannerView?.context, banner)
                bannerView?.setAdapter(bannerAdapter)
                bannerView?.setIntercept(false)
                bannerView?.setIndicator(BannerIndicator(bannerView!!.context))
                // Height is 0.28 of the screen width minus 24 dp; for example, 1080 px minus 72 px
                // is 1008, giving 282 px.
                val width = (DisplayUtils.getScreenWidth(bannerView?.context as Activity) - DisplayUtils.dp2px(24f))
                bannerView?.layoutParams?.height = (width * 0.28f).toInt()
                bannerView?.setIndicatorNormalColor(Color.parseColor("#52ffffff"))
                bannerView?.setIndicatorNormalWidth(DisplayUtils.dp2px(4f))
                bannerView?.setBannerRound(DisplayUtils.dp2px(8f).toFloat())
                bannerView?.setIndicatorHeight(DisplayUtils.dp2px(4f))
                bannerView?.setIndicatorSelectedColor(bannerView?.resources!!.getColor(R.color.color_white))
                bannerView?.setOnBannerListener(object : OnBannerListener<QJHToastBean.ToastBean> {
                    override fun OnBannerClick(data: QJHToastBean.ToastBean?, position: Int) {
                        // Each click logs the same params under two event ids, then opens
                        // schemaUrl.
                        DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0005, hashMapOf(
                                "position" to position.toString(),
                                "scheme" to (data?.schemaUrl ?: ""),
                                "sourceId" to "${data?.resourceCode}",
                                "isReferParams" to "true"))
                        DCUtils.onEvent("011001600200002", hashMapOf(
                                "position" to position.toString(),
                                "scheme" to (data?.schemaUrl ?: ""),
                                "sourceId" to "${data?.resourceCode}",
                                "isReferParams" to "true"))
                        SchemeUtils.startIntent(bannerView?.context, data?.schemaUrl)
                    }
                })
                // The helper is created only once, only for multiple banners, and it watches the
                // RecyclerView inside the ViewPager2.
                if (recyclerViewExposureHelper == null && banner.size > 1) {
                    recyclerViewExposureHelper = RecyclerViewExposureHelper(bannerView?.viewPager2?.getChildAt(0) as RecyclerView, 50
                            , this, null, object : IExposureStateChangeListener<EventBean> {
                        override fun onExposureStateChange(bindExposureData: EventBean, position: Int, inExposure: Boolean) {
                            val childView = Rect()
                            // A top above 0 counts as on screen and reports both enter and leave;
                            // otherwise only an end event is sent, and only while isNeedEvent is
                            // set.
                            bannerView!!.viewPager2.getChildAt(0).getGlobalVisibleRect(childView)
                            if (childView.top > 0) {
                                if (inExposure) {
                                    bindExposureData.eventMap["type"] = DCUtils.startType
                                    DCUtils.onEvent(bindExposureData.eventId, bindExposureData.eventMap)
                                } else {
                                    bindExposureData.eventMap["type"] = DCUtils.endType
                                    DCUtils.onEvent(bindExposureData.eventId, bindExposureData.eventMap)
                                }
                            } else if (isNeedEvent) {
                                bindExposureData.eventMap["type"] = DCUtils.endType
                                DCUtils.onEvent(bindExposureData.eventId, bindExposureData.eventMap)
                            }
                        }
                    })
                }
            } else {
                bannerView?.visibility = View.GONE
            }
        }
    }

    // Polls the single banner's on-screen position every second to report exposure start and end.
    override fun run() {
        // If no child is found, the rect stays all zero, and a top of 0 counts as hidden.
        val childView = Rect()
        bannerView?.viewPager2?.let {
            it.getChildAt(0)?.getGlobalVisibleRect(childView)
        }
        val dataMap = mutableMapOf<String, String>()
        bannerList!![0].schemaUrl?.let {
            dataMap["schema"] = it
        }
        dataMap["position"] = "0"
        if (bannerList!![0].resourceCode != null) {
            dataMap["sourceId"] = bannerList!![0].resourceCode!!
        }
        // Example: if the banner is visible and not paused while isNeedEvent is false, a start is
        // sent and the flag set; once it is hidden, an end is sent and the flag cleared; repeated
        // states send nothing.
        if (childView.top > 0 && !isStop) {
            if (!isNeedEvent) {
                isNeedEvent = true
                dataMap["type"] = DCUtils.startType
                DCUtils.onEvent("011001600200000", dataMap)
            }
        } else {
            if (isNeedEvent) {
                isNeedEvent = false
                dataMap["type"] = DCUtils.endType
                DCUtils.onEvent("011001600200000", dataMap)
            }
        }
        // Reposts itself every second; initBanner with several banners, onPause and onDestroyView remove it.
        myHandler?.postDelayed(this, 1000)
    }

}
