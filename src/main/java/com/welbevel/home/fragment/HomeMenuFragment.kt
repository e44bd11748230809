/*
 * Shows the home screen's grid of menu entries and opens each entry's scheme when tapped. The
 * first draw comes from a JSON copy saved in SPUtils, then the presenter's type-1 response
 * replaces it and saves a new copy. When web use is switched on, the web URLs in the list are
 * handed to WebCacheService with signed query strings and request headers. A login listener queues
 * the same URLs again whenever login state changes. The menu is fetched again on every resume.
 */
package com.welbevel.home.fragment

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.BaseApplication
import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.listener.OnLoginListener
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.WebUtils
import com.welbevel.home.R
import com.welbevel.home.adapter.HomeMenuAdapter
import com.welbevel.home.presenter.HomePresenter
import com.alibaba.fastjson.JSON
import com.base.webcache.UrlModel
import com.base.webcache.WebCacheService
import com.limbo.encrypt.EncryptUtils

class HomeMenuFragment : BaseFragment<HomePresenter>(), IHttpView ,OnLoginListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_menu
    }

    /**
     * Created in initView; the click handler and onSuccess both go through this field, so initView
     * has to run before any response arrives.
     */
    private var adapter: HomeMenuAdapter? = null
    override fun initView(v: View?) {
        adapter = HomeMenuAdapter().apply {
            // The whole handler runs inside one try, so a failed cast or a failed tracking call
            // also skips the navigation at the end.
            setOnItemClickListener { _, _, position ->
                try {
                    DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0004, HashMap<String, String>().apply {
                        put("position", position.toString())
                        this@HomeMenuFragment.adapter!!.data[position].schemaUrl?.let {
                            this.put("scheme", it)
                        }
                        this@HomeMenuFragment.adapter!!.data[position].resourceCode?.let {
                            this.put("sourceId", it)
                        }
                    })
                    // Tapping the entry with this exact resource name clears the "showRed" flag
                    // stored in SPUtils.
                    if (this@HomeMenuFragment.adapter!!.data[position].resourceName == "患友社群"){
                        SPUtils.setBoolean("showRed", false)
                    }
                    SchemeUtils.startIntent(this@HomeMenuFragment.context, this@HomeMenuFragment.adapter!!.data[position].schemaUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // Four columns, so for example 6 entries fill one full row and two slots of a second row.
        requireView().findViewById<RecyclerView>(R.id.recycler_menu).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.recycler_menu).adapter = adapter
        try {
            // The menu saved by the last successful response is shown at once, before the network
            // reply; invalid JSON is caught and only printed.
            val spMenuStr = SPUtils.getString("HOME_MENU_DATA")
            if (!TextUtils.isEmpty(spMenuStr)) {
                adapter?.setNewInstance(JSON.parseArray(spMenuStr, QJHToastBean.ToastBean::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        // Request type 1 is the only type that onSuccess handles.
        mPresenter.getHomeMenu(1)
    }

    fun getData (){
        mPresenter.getHomeMenu(1)
    }

    /**
     * Holds the filtered menu from the latest response; onResult reads it when login state
     * changes, so it stays null until the first success.
     */
    private var data:ArrayList<QJHToastBean.ToastBean>?=null
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // A new list is built on every response, so entries from an earlier response never
                // remain.
                data= arrayListOf()
                (result?.getData() as QJHToastBean?)?.home_page_big_func?.let { nowData ->
                    for (toastBean in nowData) {
                        // Clinical drug entries are hidden on the configured test version
                        if (AppUtils.getVersionName().contains(BaseApplication.getApp().isUseNew().testVersion) && toastBean.schemaUrl?.contains("clinical_drug") == true) {
                            continue
                        }
                        data?.add(toastBean)
                    }
                    // The filtered list, not the raw response, is what initView will show on the
                    // next launch.
                    SPUtils.setString("HOME_MENU_DATA", JSON.toJSONString(data))
                    adapter?.setNewInstance(data)

                    if(BaseApplication.getApp().isUseNew().isUseWeb) {

                        if (UserManager.getInstance().isLogin) {
                            data?.let { data ->
                                for (item in data) {
                                    item.schemaUrl?.let { schemaUrl ->
                                        if (schemaUrl.startsWith("http") || schemaUrl.startsWith("/")) {
                                            WebCacheService.getInstance().addCacheUrl(
                                                UrlModel(
                                                    formatUrl(schemaUrl),
                                                    getWebHeader(schemaUrl)
                                                )
                                            )
                                        }
                                    }
                                }
                                if (UserManager.getInstance().isLogin) {
                                    // Caching starts only while logged in; URLs added later
                                    // through onResult do not start it.
                                    WebCacheService.getInstance().startCache()
                                }
                            }
                        }
                        // Registered on every successful response while web use is on;
                        // onDestroyView removes it.
                        UserManager.getInstance().registerLoginListener(this)
                    }
                }
            }
        }
    }

    /**
     * Relative paths are first turned into full URLs by WebUtils.getFormatUrl. Sign parameters are
     * added only when the original url passes WebUtils.isInsideUrl; otherwise the formatted URL is
     * returned unchanged.
     */
    fun formatUrl(url: String): String {
        var newUrl = url
        if (url.startsWith("/")) {
            newUrl = WebUtils.getFormatUrl(url)
        }

        // Sign parameters are computed from the query string and the login token
        val params: Map<String, String>
        params = if (newUrl.contains("?")) {
            if (newUrl.split("\\?".toRegex()).toTypedArray().size > 1) {
                // Only the text after the first "?" and before any second one is signed: for
                // "a?b?c" the split gives ["a","b","c"], so "b" is used.
                val queryString = newUrl.split("\\?".toRegex()).toTypedArray()[1]
                EncryptUtils.encrptParams(
                    WebUtils.getQueryParams(queryString),
                    UserManager.getInstance().token
                )
            } else {
                // With no query string, an empty parameter map is still signed, so inside URLs
                // always get signDate and sign.
                EncryptUtils.encrptParams(WebUtils.getQueryParams(""), UserManager.getInstance().token)
            }
        } else {
            EncryptUtils.encrptParams(WebUtils.getQueryParams(""), UserManager.getInstance().token)
        }
        if (WebUtils.isInsideUrl(url)) {
            newUrl = WebUtils.addParamToUrl(newUrl, "signDate", params["signDate"])
            newUrl = WebUtils.addParamToUrl(newUrl, "sign", params["sign"])
        }
        return newUrl
    }
    /**
     * Inside URLs carry the app version, phone, and the login and device tokens when they are
     * non-empty; device token is also left out for a special login. All other URLs get only the
     * user agent.
     */
    fun getWebHeader(url: String): Map<String, String> {
        return if (WebUtils.isInsideUrl(url)) {
            val headers: MutableMap<String, String> =
                HashMap()
            headers["appVersion"] = AppUtils.getVersionName()
            headers["authPhone"] = UserManager.getInstance().getPhone()
            if (UserManager.getInstance().token != "") {
                headers["loginToken"] = UserManager.getInstance().token
            }
            if (UserManager.getInstance()
                    .getDeviceToken() != "" && !UserManager.getInstance().getSpecialLogin()
            ) {
                headers["deviceToken"] = UserManager.getInstance().getDeviceToken()
            }
            headers["userAgent"] = AppUtils.getUserAgent()
            headers
        } else {
            val headers: MutableMap<String, String> =
                HashMap()
            headers["userAgent"] = AppUtils.getUserAgent()
            headers
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Balances registerLoginListener in onSuccess, so the manager holds no listener for a
        // destroyed view.
        UserManager.getInstance().unRegisterLoginListener(this)
    }
    override fun onError(type: Int, e: Throwable?) {
    }

    /**
     * Re-queues the cached web URLs with headers and signatures built from the current token,
     * whether or not the user is logged in; nothing happens before the first response has filled
     * data.
     */
    override fun onResult(isLogin: Boolean) {
        data?.let{nowData->
            for (item in nowData) {
                item.schemaUrl?.let {schemaUrl ->
                    if (schemaUrl.startsWith("http") || schemaUrl.startsWith("/")) {
                        WebCacheService.getInstance().addCacheUrl(
                            UrlModel(
                                formatUrl(schemaUrl),
                                getWebHeader(schemaUrl)
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches the menu on every resume in addition to initData, so the grid and its saved copy
        // stay current.
        getData()
    }
}
