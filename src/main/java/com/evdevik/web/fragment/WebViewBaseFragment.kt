/*
 * Hosts one web page in a WebView inside a fragment and connects the page's JavaScript bridge
 * calls to native screens, permissions, storage, uploads and analytics. initView picks the web
 * view class, reads the url argument and attaches a WebTitleFragment that shares the same web
 * view. initData then configures the settings, loads the url through loadUrl (which adds tracking
 * parameters, a signature and headers) and registers one bridge handler that sends every named
 * page call to handle. handle dispatches on the call's key, answers through the bridge callback
 * where a branch replies, and passes unknown keys to the title fragment. callJsHandle goes the
 * other way, telling the page about resume, pause, app state and login changes. The methods share
 * state: url is rewritten in place by loadUrl, eventId and eventMap link onPageEvent to onPause,
 * and pendingSaveImgUrl carries an image address from the saveImg dialog to
 * onRequestPermissionsResult.
 */
package com.evdevik.web.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.evdevik.base.BaseApplication
import com.evdevik.base.base.SimpleBaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.OrderBean
import com.evdevik.base.bean.user.RecordBean
import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.dialog.DefLoadingDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.http.service.RetrofitService
import com.evdevik.base.listener.OnLifecycleListener
import com.evdevik.base.listener.OnLoginListener
import com.evdevik.base.manager.ActivityManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.manager.WxHelper
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.BitmapUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.LocationUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.NetworkUtils
import com.evdevik.base.util.PermissionUtils
import com.evdevik.base.util.RomUtil
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.TCAgentUtils
import com.evdevik.base.util.WebUtils
import com.evdevik.base.view.SignView
import com.evdevik.base.view.WVJBWebView
import com.evdevik.patient.activity.PoiActivity
import com.evdevik.web.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.base.photo.PhotoService
import com.base.photo.listener.OnCameraResultListener
import com.base.photo.listener.OnDeleteListener
import com.base.photo.model.PicBean
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.view.CommV4Dialog
import com.base.view.listener.OnMultiClickListener
import com.base.webcache.CacheWebView
import com.base.webcache.WebCacheService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.limbo.encrypt.EncryptUtils
import com.starfish.serviceconfig.ServiceConfig
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Registered with ARouter under this path so other modules can create it by path. As an
 * OnLifecycleListener and OnLoginListener it is registered in initView and receives app state and
 * login changes, which it forwards to the page.
 */
@Route(path = "/ModuleWeb/WebViewBaseFragment")
class WebViewBaseFragment : SimpleBaseFragment() , OnLifecycleListener , OnLoginListener {
    /**
     * Holds the factory and the storage key prefix shared by the getSign and setSign bridge calls.
     */
    companion object {
        /** Put before the keys a page stores with setSign, so a page reads and writes only its own values. */
        private const val PAGE_KEY_PREFIX = "page_"

        /**
         * Puts the address under "url" and the caption under "title", the two argument keys
         * initView reads. A null or empty url makes initView show a toast and finish the host
         * activity, so the fragment never loads anything.
         */
        fun newInstance(url: String?, title: String?): WebViewBaseFragment {
            val fragment = WebViewBaseFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * True once the fullScreen bridge call has removed the top padding of web_root; it starts
     * false. It guards against applying the same padding twice and decides the safe-area height
     * that getDeviceInfo reports.
     */
    private var isFullScreen = false
    /**
     * Null until initView runs. The code handles two bridge classes, WVJBWebView and CacheWebView,
     * which expose separate registerHandler and callHandler methods, so every bridge step checks
     * the runtime type; a web view of any other type gets no handler and receives no page events.
     */
    private var web_view: WebView? = null
    /**
     * Starts as the raw argument; initView may format it, and loadUrl then appends tracking
     * parameters and a signature to it in place, so after loading it holds the full address that
     * was requested.
     */
    private var url: String? = null
    /**
     * Receives every bridge key that handle has no branch for, together with the callback, so the
     * title bar can answer those calls.
     */
    private var titleFragment: WebTitleFragment? = null

    /**
     * Storage permissions read by getAppBaseInfo for albumAuthorized, checked by saveImg, and
     * requested with request code 101.
     */
    private val permissionGroup = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    /**
     * Holds the image address between requestPermissions in saveImg and
     * onRequestPermissionsResult; it is cleared after any result for code 101, whether the
     * permissions were granted or not.
     */
    private var pendingSaveImgUrl: String? = null

    /**
     * The layout must contain web_layout, fragment_web_title, progress_bar, sign_view and
     * web_root, which initView and the fullScreen branch look up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_base_web
    }

    /**
     * The first resume after creation only clears isFirst. Each later resume sends onDidShow and
     * then reloadData to the page, so a page shown again can refresh its content, and afterwards
     * resumes the web view and the timers that onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        try {
            // isFirst is declared further down, but property initializers run when the object is
            // built, so it is already true when the first onResume arrives.
            if (isFirst) {
                isFirst = false
            } else {
                callJsHandle("onDidShow", null)
                callJsHandle("reloadData", null)
            }
            web_view?.onResume()
            web_view?.resumeTimers()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order is: tell the page onDidHide, close any open page-analytics event, pause the web
     * view and its timers, then send viewDisappear. Any exception is printed and the rest of the
     * steps are skipped.
     */
    override fun onPause() {
        super.onPause()
        try {
            callJsHandle("onDidHide", null)
            // Ends the analytics page event that onPageEvent started, using the parameters saved
            // with it. Clearing eventId means the next onPageEvent starts a new event instead of
            // trying to end this one a second time.
            if (!TextUtils.isEmpty(eventId)) {
                DCUtils.onPageEnd(eventId, eventMap)
                eventId = ""
            }
            web_view?.onPause()
            web_view?.pauseTimers()

            callJsHandle("viewDisappear", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregisters the lifecycle listener, removes the bridge handler from whichever bridge class
     * is in use, and then destroys the web view. The login listener is removed only in destroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            ActivityManager.getInstance().unRegisterLifecycleListener(this)
            if (web_view != null) {
                if (web_view is WVJBWebView) {
                    (web_view as WVJBWebView).unRegisterHandler()
                } else if (web_view is CacheWebView) {
                    (web_view as CacheWebView).unRegisterHandler()
                }
                web_view?.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Walks back through the page's own history first and finishes the host activity only when
     * there is no earlier page. If web_view is null, the !! throws and the catch prints it, so a
     * back press does nothing.
     */
    fun onBackPressed() {
        try {
            if (web_view!!.canGoBack()) {
                web_view?.goBack()
            } else {
                activity?.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the app's isUseWeb switch is on, it takes a web view from WebCacheService and builds a
     * new CacheWebView only if the service returns null; otherwise it always creates a
     * WVJBWebView. The web view is created and added before the arguments are checked, so it
     * exists even when the fragment then returns early.
     */
    override fun initView(view: View) {
        if (BaseApplication.getApp().isUseNew.isUseWeb) {
            web_view = context?.let { WebCacheService.getInstance().getWebView(it) }
            if (web_view == null) {
                web_view = context?.let { CacheWebView(it) }
            }
        } else {
            web_view = WVJBWebView(context)
        }
        // addView without layout params gives the view the RelativeLayout's default params, which
        // are then widened to fill the parent. The WindowManager constant is the MATCH_PARENT
        // value inherited from ViewGroup.LayoutParams.
        requireView().findViewById<RelativeLayout>(R.id.web_layout)!!.addView(web_view)
        web_view?.layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        web_view?.layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT

        // Without arguments the method stops here: no listeners are registered and no title
        // fragment is added, and loadUrl later does nothing because url stays null.
        val arguments = arguments ?: return

        url = arguments.getString("url")

        // Treats both null and "" as a bad address: it shows a toast and finishes the activity
        // before any listener is registered.
        if (TextUtils.isEmpty(url)) {
            ToastManager.getInstance().showToast("网址异常")
            activity?.finish()
            return
        }

        // Addresses relative to the site, such as "/guide/guideContent.html" opened by jump2Guide,
        // are turned into full addresses by WebUtils.getFormatUrl. Absolute addresses are left as
        // they are.
        if (url?.startsWith("/") == true) {
            url = WebUtils.getFormatUrl(url)
        }

        // Paired with the unregister calls in onDestroyView and destroy; while registered,
        // onLifeCycle and onResult push appStateChange and loginStateChange to the page.
        ActivityManager.getInstance().registerLifecycleListener(this)
        UserManager.getInstance().registerLoginListener(this)
        // A restored title fragment is reused rather than stacked under a new one.
        val fragment = childFragmentManager.findFragmentById(R.id.fragment_web_title) as? WebTitleFragment
            ?: WebTitleFragment.newInstance(
            url,
            arguments.getString("title")
        )
        // The web view, progress bar and sign view are set on both a new and a restored title
        // fragment, because initView builds a new web view every time it runs.
        fragment.webView = web_view
        fragment.progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
        fragment.sign_view = requireView().findViewById<SignView>(R.id.sign_view)
        titleFragment = fragment
        // Adds the title fragment only when it is not already attached, so a restored instance is
        // not added a second time.
        if (!fragment.isAdded) childFragmentManager.beginTransaction().add(R.id.fragment_web_title, titleFragment!!)
            .commit()
    }

    /**
     * Everything below depends on initView having set web_view; if it is null, no settings are
     * applied, nothing is loaded and no bridge handler is registered.
     */
    override fun initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns on web contents debugging for every build on API 19 and above, through the
            // static method of the web view SDK in use.
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true)
        }

        if (web_view != null) {
            web_view?.settings?.let { it ->
                it.userAgentString =
                    it.userAgentString + " StarFish"
                it.javaScriptEnabled = true
                it.builtInZoomControls = false
                it.setAppCacheEnabled(false)
                // Together with the disabled app cache, every load goes to the network instead of
                // the web cache.
                it.cacheMode = WebSettings.LOAD_NO_CACHE
                it.javaScriptCanOpenWindowsAutomatically = true
                it.domStorageEnabled = true
                it.mediaPlaybackRequiresUserGesture = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lets an https page load http resources, on API 21 and above where the
                    // setting exists.
                    it.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
            }

            // The url is requested before the bridge handler is registered on the lines below.
            loadUrl()

            // Bridge data of any type is turned into a string, with null becoming "". Any
            // exception thrown in handle, for example fastjson failing on malformed data, is
            // printed here and the page gets no reply for that call.
            if (web_view is WVJBWebView) {
                (web_view as WVJBWebView).registerHandler { key, data, callback ->
                    try {
                        handle(key, data?.toString() ?: "", callback)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else if (web_view is CacheWebView) {
                (web_view as CacheWebView).registerHandler(object : CacheWebView.WVJBHandler<Any, Any>() {
                    // Adapts CacheWebView's callback type to the WVJBWebView callback that handle
                    // expects by wrapping it in a lambda, so handle serves both bridge classes
                    // with one callback type.
                    override fun handler(key: String?, data: Any?, callback: CacheWebView.WVJBResponseCallback<Any>?) {
                        try {
                            handle(key, data?.toString() ?: "") {
                                callback?.onResult(it)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })
            }
        }
    }

    /**
     * Passes the state number from the activity manager to the page unchanged, as {"state":
     * state}.
     */
    override fun onLifeCycle(state: Int, activity: Activity) {
        callJsHandle("appStateChange", JSONObject().put("state", state))
    }

    /**
     * Tells the page the new login state as 1 for logged in and 0 for logged out.
     */
    override fun onResult(isLogin: Boolean) {
        callJsHandle("loginStateChange", JSONObject().put("state", if (isLogin) 1 else 0))
    }

    /**
     * Builds the final address in url from the query, the analytics referrer data and a signature,
     * then loads it with headers. Only addresses that WebUtils.isInsideUrl accepts get the
     * signature and login headers.
     */
    private fun loadUrl() {
        if (url == null) {
            return
        }
        web_view?.setBackgroundColor(resources.getColor(R.color.color_transparent));

        var params: HashMap<String, String> = WebUtils.getQueryParams(
            if (url!!.contains("?") && url!!.split(Regex("\\?")).size > 1) url!!.split(Regex("\\?"))[1]
                else ""
        )
        // Signs the query parameters with the login token. The code later reads signDate, sign and
        // medusa_referParams from the returned map.
        val map = EncryptUtils.encrptParams(params, UserManager.getInstance().token)
        if (url!!.contains("?")) {
            url += "&medusa_refer=${DCUtils.refer}&medusa_referPage=${DCUtils.referPage}"
        } else {
            url += "?medusa_refer=${DCUtils.refer}&medusa_referPage=${DCUtils.referPage}"
        }
        // When referrer parameters are set, any medusa_referParams already in the address is
        // renamed to old_medusa_referParams, so only the appended copy carries that name. Old
        // values from the query are merged under the new ones (putAll lets the new values win on
        // shared keys), and the merged map replaces DCUtils.referParams globally. A parse failure
        // is swallowed and the current map is kept.
        if (DCUtils.referParams != null) {
            url = url?.replace("medusa_referParams", "old_medusa_referParams", false);
            try {
                if (map["medusa_referParams"] != null) {
                    var oldParams: HashMap<String, Any> = gson.fromJson(
                        map["medusa_referParams"],
                        object : TypeToken<HashMap<String, Any>>() {}.type
                    )
                    oldParams?.putAll(DCUtils.referParams!!)
                    DCUtils.referParams = oldParams;
                }
            } catch (e: Throwable) {
            }
            // The merged map is sent as URL-encoded JSON in a single parameter.
            val oldUrlStr = URLEncoder.encode(gson.toJson(DCUtils.referParams));
            url += "&medusa_referParams=${oldUrlStr}"
        }
        // App addresses get signDate and sign parameters and a header set with the app version,
        // phone, product type and a userAgent header. The login token is added only when it is not
        // "", and the device token only when it is not "" and the user did not log in through the
        // special login. Other addresses get only the userAgent header.
        if (WebUtils.isInsideUrl(url)) {
            url = WebUtils.addParamToUrl(url, "signDate", map["signDate"]);
            url = WebUtils.addParamToUrl(url, "sign", map["sign"]);
            val header = HashMap<String, String>();
            header["appVersion"] = AppUtils.getVersionName()
            header["authPhone"] = UserManager.getInstance().phone
            if (!UserManager.getInstance().getToken().equals("")) {
                header["loginToken"] = UserManager.getInstance().getToken()
            }
            if (!UserManager.getInstance().deviceToken.equals("") && !UserManager.getInstance().getSpecialLogin()) {
                header["deviceToken"] = UserManager.getInstance().deviceToken
            }
            header["productType"] = "hxkaApp"
            header["userAgent"] = AppUtils.getUserAgent();

            web_view?.loadUrl(url, header);
        } else {
            val header = HashMap<String, String>();
            header["userAgent"] = AppUtils.getUserAgent();
            web_view?.loadUrl(url, header);
        }
    }

    private fun formatTestUrl(url: String): String {
        var urlFormat: String = url
        if (urlFormat.contains(".net")) {
            val temp = urlFormat.substring(0, urlFormat.indexOf(".net") + 4)
            for (model in ServiceConfig.getInstance().serviceListModel) {
                if (model.service.dev.contains(temp)) {
                    val service = ServiceConfig.getInstance().getService(model.key)
                    urlFormat = service?.let {
                        urlFormat.replace(temp, it)
                    } ?: urlFormat
                    break
                }
            }
        }
        return urlFormat
    }

    /**
     * Sends a named event to the page, with data only when value is not null. It does nothing when
     * the web view is neither bridge class, including when web_view is still null.
     */
    private fun callJsHandle(key: String?, value: Any?) {
        if (value == null) {
            if (web_view is WVJBWebView) {
                (web_view as WVJBWebView).callHandler(key)
            } else if (web_view is CacheWebView) {
                (web_view as CacheWebView).callHandler(key)
            }
        } else {
            if (web_view is WVJBWebView) {
                (web_view as WVJBWebView).callHandler(key, value)
            } else if (web_view is CacheWebView) {
                (web_view as CacheWebView).callHandler(key, value)
            }
        }
    }

    /**
     * True until the first onResume, which is how onResume skips the refresh events on first
     * display.
     */
    private var isFirst = true

    /**
     * Used only in loadUrl, to read and write the referrer parameter map.
     */
    private val gson = Gson()
    /**
     * Id of the analytics page event currently open, with "" meaning none. It is set by
     * onPageEvent and cleared by onPause.
     */
    private var eventId = ""
    /**
     * Parameters of the open page event, kept so that ending the event reports the same parameters
     * it started with.
     */
    private var eventMap = HashMap<String, String>()

    /**
     * Logs every call with its raw data, then branches on the key. Some branches reply at once,
     * some reply later from a screen or network callback, and many never reply. Keys with no
     * branch go to the title fragment.
     */
    private fun handle(key: String?, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        LogUtils.e("registerHandler: $key = $data")
        when (key) {
            "chooseMedia" -> {
                JSON.parseObject(data, UploadImgBean::class.java)?.let {
                    checkCameraPermissions {
                        if (it.mediaType?.contains("video") == true) return@checkCameraPermissions UploadChooser(it, this, it, callback).invoke()
                        PhotoService.getInstance().choosePhotoFromFragment(this, it.maxCnt,
                            object : OnCameraResultListener {
                                override fun onCameraResult(url: String) {
                                    uploadFile(
                                        arrayListOf(File(url)), APIManager.UPLOAD_URL, "file",
                                        mapOf("styles" to it.styles, "maxWidth" to it.maxWidth), callback, "media"
                                    )
                                }

                                override fun onCameraResult(
                                    urlList: ArrayList<String>, sizeList: ArrayList<String>, widthList: ArrayList<String>,
                                    heightList: ArrayList<String>, fileNameList: ArrayList<String>, ext: ArrayList<String>
                                ) {
                                }
                            }, 500
                        )
                    }
                }
            }
            "showToast" -> {
                // Shows the raw data text as a toast and replies "success".
                ToastManager.getInstance().showToast(data)
                callback?.onResult("success")
            }
            "backAndFresh" -> {
                // Opens the main screen and sends no reply.
                RouterManager.getInstance().openMainActivity()
            }
            "getAppBaseInfo" -> {
                // Replies with a fixed envelope whose permission flags are checked live at call
                // time. addressAuthorized is always false, and albumAuthorized uses the same
                // storage group that saveImg requests.
                val resObj = JSONObject().put("code", "SUCCESS").put("msg", "成功")
                resObj.put(
                    "data", JSONObject().put("bundleId", "com.evdevik.patient")
                        .put("versionCode", AppUtils.getVersionName())
                        .put("bundleName", "示例应用")
                        .put("Environment", "release")
                        .put("notificationAuthorized", AppUtils.isPushEnabled(context))
                        .put("albumAuthorized", AndPermission.hasPermissions(activity, permissionGroup))
                        .put("cameraAuthorized", AndPermission.hasPermissions(activity, arrayOf("android.permission.CAMERA")))
                        .put("microphoneAuthorized", AndPermission.hasPermissions(activity, arrayOf("android.permission.RECORD_AUDIO")))
                        .put("addressAuthorized", false)
                        .put("locationAuthorized", AndPermission.hasPermissions(activity, arrayOf("android.permission.ACCESS_FINE_LOCATION")))
                        .put("statusBarHeight", DisplayUtils.getStatusBarHeight(activity))
                )
                callback?.onResult(resObj)
            }
            "startPayV2" -> {
                // Opens the order screen and replies only when that screen reports a payment
                // number, as {"status": true, "payNo": ...}. If the order JSON fails to parse, the
                // exception reaches the handler's catch and no reply is sent.
                val orderBean: OrderBean = JSON.parseObject(data, OrderBean::class.java)
                RouterManager.getInstance().openOrderActivity(orderBean) { it ->
                    if (callback != null) {
                        callback.onResult(JSONObject().put("status", true).put("payNo", it))
                    }
                }
            }
            "orderApply" -> {
                // Replies "success" right after opening the order screen, without waiting for the
                // order's outcome.
                val orderBean: OrderBean = JSON.parseObject(data, OrderBean::class.java)
                RouterManager.getInstance().openOrderActivity(orderBean)
                callback?.onResult("success")
            }
            "startPay" -> {
                // Like startPayV2, but the reply is just true, sent when the order screen's
                // callback runs.
                val orderBean: OrderBean = JSON.parseObject(data, OrderBean::class.java)
                RouterManager.getInstance().openOrderActivity(orderBean) {
                    callback?.onResult(true)
                }
            }
            "jump2Guide" -> {
                // The path is relative, so the web activity that opens it formats it the same way
                // initView does.
                RouterManager.getInstance().openWebViewActivity("/guide/guideContent.html")
            }
            "jump2DrugSearch", "effectAdd" -> {
            }
            "getNetWork" -> {
                // Replies with the network type that NetworkUtils reports.
                callback?.onResult(NetworkUtils.getAPNType())
            }
            "jump2DoctorMap" -> {
                // Puts the current login token into the map page's query string.
                RouterManager.getInstance().openWebViewActivity("/doctorMap/list.html?loginToken=${UserManager.getInstance().getToken()}", "名医地图")
            }
            "jump2PatientInfo" -> {
                // Sends a logged-out user to login instead; jump2Faq, jump2MyCoupon and
                // jump2Collection use the same check.
                if (UserManager.getInstance().isLogin()) {
                    RouterManager.getInstance().openPatientInfoActivity();
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
            }
            "onEvent" -> {
                // The page's event id is added to the end of the DCEvent.eventId prefix, and the
                // parameters object is turned into a map for DCUtils. No reply is sent.
                JSON.parseObject(data)?.let {
                    val eventId = DCEvent.eventId + it.getString("eventId")
                    var params = WebUtils.json2Map(it.getJSONObject("parameters"))
                    DCUtils.onEvent(eventId, params)
                }
            }
            "getGEO" -> {
                // A cached location string is parsed as a JSON object and returned at once with
                // code 0. Without one, the user is asked first: agreeing requests fine and coarse
                // location and replies after the first location fix, while denying permission or
                // tapping the cancel button replies with code 9999.
                if (!TextUtils.isEmpty(LocationUtils.getInstance(context).getMapLocation())) {
                    val resObj = JSONObject()
                    resObj.put("code", 0)
                    resObj.put("msg", "success")
                    resObj.put("data", JSONObject(LocationUtils.getInstance(context).getMapLocation()))
                    callback?.onResult(resObj)
                } else {
                    // With no activity, no dialog is shown and the page gets no reply. A dialog
                    // closed with the back key also sends no reply, since only its two buttons
                    // answer.
                    if (activity != null) {
                        // Uses the page's own content text for the dialog when it is given, and
                        // the built-in text when it is empty.
                        val content = JSON.parseObject(data).getString("content")
                        CommV4Dialog.Builder(requireActivity())
                            .setCancelable(true)
                            .setTitle("权限申请")
                            .setContent(if (TextUtils.isEmpty(content)) "我们将获取您的位置信息为您推荐您附近的医生，是否同意" else content)
                            .setCanceledOnTouchOutside(false)
                            .setConfirm("同意", object : OnMultiClickListener() {
                                override fun onMultiClick(v: View) {
                                    AndPermission.with(requireActivity())
                                        .runtime()
                                        .permission("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                                        .onGranted { grantedPermissions ->
                                            LocationUtils.getInstance(context).initLocation {
                                                val resObj = JSONObject()
                                                resObj.put("code", 0)
                                                resObj.put("msg", "success")
                                                resObj.put("data", JSONObject(it))
                                                callback?.onResult(resObj)
                                            }
                                        }
                                        .onDenied { deniedPermissions ->
                                            val resObj = JSONObject()
                                            resObj.put("code", 9999)
                                            resObj.put("msg", "用户没有授权")
                                            callback?.onResult(resObj)
                                        }
                                        .start()

                                }
                            })
                            .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                            .setClickDismiss(true)
                            .setCancel("不同意", object : OnMultiClickListener() {
                                override fun onMultiClick(v: View) {
                                    //没有获取到经纬度
                                    val resObj = JSONObject()
                                    resObj.put("code", 9999)
                                    resObj.put("msg", "用户没有授权")
                                    callback?.onResult(resObj)
                                }
                            })
                            .create()
                            .show()
                    }
                }
            }
            "schemeMethods" -> {
                // Hands the raw data to SchemeUtils to start whatever screen it names, and sends
                // no reply.
                SchemeUtils.startIntent(getActivity(), data)
            }
            "goBack" -> {
                // Uses the same history-first back logic as a hardware back press.
                onBackPressed()
            }
            "localCopy" -> {
                // Copies only after the user has accepted the privacy agreement; otherwise nothing
                // happens and no toast is shown.
                val flag = SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)
                if (flag) {
                    val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", data))
                    ToastManager.getInstance().showToast("复制成功");
                }
            }
            "getDeviceId" -> {
                //回调JS函数,传递数据给JS
                callback?.onResult(BaseApplication.getApp().getUtdId())
            }
            "logout" -> {
                // Logs out and replies at once. The resulting login change also reaches the page
                // as loginStateChange through onResult.
                UserManager.getInstance().logout()
                callback?.onResult("success")
            }
            "wxCustomerService" -> {
                // Parses the data twice to read corpid and url. A true result from WxHelper
                // replies code 0, and false replies code 1 with a not-supported message.
                if (WxHelper.getInstance().callService(
                        ActivityManager.getInstance().getCurrentActivity(),
                        JSON.parseObject(data)?.getString("corpid"),
                        JSON.parseObject(data)?.getString("url")
                    )
                ) {
                    callback?.onResult(JSONObject().put("code", 0).put("msg", ""));
                } else {
                    callback?.onResult(JSONObject().put("code", 1).put("msg", "当前版本不支持此功能"));
                }
            }
            "scanCode" -> {//扫码
                // Passes whatever the scan screen returns straight to the page.
                RouterManager.getInstance().openScanActivity { callback?.onResult(it) }
            }
            "fullScreen" -> {
                // Only the exact text "false" leaves full screen, putting back a top padding equal
                // to the status bar height. Any other value, "" included, removes the padding. The
                // flag means repeated calls with the same value do nothing.
                if (data == "false") {
                    if (isFullScreen) {
                        isFullScreen = false
                        requireView().findViewById<LinearLayout>(R.id.web_root).setPadding(0, DisplayUtils.getStatusBarHeight(activity), 0, 0)
                    }
                } else {
                    if (!isFullScreen) {
                        isFullScreen = true
                        requireView().findViewById<LinearLayout>(R.id.web_root).setPadding(0, 0, 0, 0)
                    }
                }
            }
            "resetSchema" -> {
                // Passes the raw data to the main screen as its target.
                RouterManager.getInstance().openMainActivity(data);
            }
            "pushLogin" -> {
                // Replies code 0 only when the login screen's callback runs; no reply is sent if
                // it never does.
                RouterManager.getInstance().openLoginActivity {
                    if (callback != null) {
                        val resObj1 = JSONObject()
                        resObj1.put("code", 0)
                        resObj1.put("msg", "成功")
                        callback.onResult(resObj1)
                    }
                }
            }
            "wxBind" -> {
                // String.toBoolean is true only for "true" in any letter case, so "TRUE" binds
                // while "1" or "" unbinds. Binding first gets a WeChat login code and sends it to
                // bindWx. Both paths reply code 0 with the server message, or code 2 with the
                // error text.
                if (data.toBoolean()) {
                    WxHelper.getInstance().wxLogin(activity) { code: String ->
                        HttpUserServiceManager.getInstance().bindWx(context, code, 1, object : IHttpView {
                            override fun onSuccess(type: Int, result: HttpResult<*>?) {
                                ToastManager.getInstance().showToast("绑定成功")
                                callback?.onResult(JSONObject().put("code", 0).put("msg", result?.msg))
                            }

                            override fun onError(type: Int, e: Throwable?) {
                                callback?.onResult(JSONObject().put("code", 2).put("msg", e?.localizedMessage))
                            }
                        })
                    }
                } else {
                    // Unbinding goes straight to the server with no WeChat step.
                    HttpUserServiceManager.getInstance().unbindWx(context, 1, object : IHttpView {
                        override fun onSuccess(type: Int, result: HttpResult<*>?) {
                            ToastManager.getInstance().showToast("解绑成功")
                            callback?.onResult(JSONObject().put("code", 0).put("msg", result?.msg))
                        }

                        override fun onError(type: Int, e: Throwable?) {
                            callback?.onResult(JSONObject().put("code", 2).put("msg", e?.localizedMessage))
                        }
                    })
                }
            }
            "jump2Faq" -> {
                if (UserManager.getInstance().isLogin()) {
                    RouterManager.getInstance().openFaqMineActivity();
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
            }
            "uploadImgs" -> {
                // Sets the permission-dialog title before the permission check. Unlike
                // chooseMedia, a list result is also uploaded: all chosen files go in one
                // multipart request under "file", and the raw server response is returned because
                // the tag is "image".
                PhotoService.setPermissionDialogTitle("用来上传图片");
                JSON.parseObject(data, UploadImgBean::class.java)?.let {
                    checkCameraPermissions {
                        PhotoService.getInstance().choosePhotoFromFragment(this, it.maxCnt,
                            object : OnCameraResultListener {
                                override fun onCameraResult(url: String) {
                                    uploadFile(
                                        arrayListOf(File(url)), APIManager.UPLOAD_URL, "file",
                                        mapOf("styles" to it.styles, "maxWidth" to it.maxWidth), callback, "image"
                                    )
                                }

                                override fun onCameraResult(
                                    urlList: ArrayList<String>, sizeList: ArrayList<String>, widthList: ArrayList<String>,
                                    heightList: ArrayList<String>, fileNameList: ArrayList<String>, ext: ArrayList<String>
                                ) {
                                    uploadFile(
                                        urlList.map { path -> File(path) }, APIManager.UPLOAD_URL, "file",
                                        mapOf("styles" to it.styles, "maxWidth" to it.maxWidth), callback, "image"
                                    )
                                }
                            }, 500
                        )
                    }
                }
            }
            "settingJump" -> {
                // "appSetting" opens this app's settings page and "systemSetting" opens the system
                // settings; any other value does nothing, and no reply is sent.
                if (data == "appSetting") {
                    AppUtils.toAppSetting(activity)
                } else if (data == "systemSetting") {
                    context?.startActivity(Intent(Settings.ACTION_SETTINGS))
                }
            }
            "identityAuth" -> {
                // Replies code 0 when the identity screen's callback runs.
                RouterManager.getInstance().openIdentityAuthActivity {
                    try {
                        val resObj1 = JSONObject()
                        resObj1.put("code", 0)
                        resObj1.put("msg", "成功")
                        callback?.onResult(resObj1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            "curePlanDetail" -> {
                // Empty data means a new plan and a non-empty one means editing that schedulerId;
                // the id is appended to the address in both cases, even when empty.
                val title = if (TextUtils.isEmpty(data)) "添加计划" else "修改计划"
                RouterManager.getInstance().openWebViewActivity("/patient/treat/planV2.html#/curePlanDetail?schedulerId=$data", title)
            }
            "getSign" -> {
                // Reads the value setSign stored under the prefixed key; for example, data "draft"
                // reads the key "page_draft".
                callback?.onResult(SPUtils.getString(PAGE_KEY_PREFIX + data))
            }
            "call" -> {
                // Asks for confirmation first. ACTION_DIAL only opens the dialer with the number
                // filled in and does not place the call.
                CommDialog.Builder(requireActivity())
                    .setMode(CommDialog.Mode.DOUBLE_MODE)
                    .setTitle("提示")
                    .setContent("拨打电话: $data")
                    .setConfirm("确认", object : com.evdevik.base.view.OnMultiClickListener() {
                        override fun onMultiClick(v: View) {
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$data")))
                        }
                    })
                    .create()
                    .show()
            }
            "talkingDataEvent" -> {
                // The parameters value is cast to a string map without a check; if it is missing
                // or has another shape, the exception goes to the handler's catch and no event is
                // sent.
                JSON.parseObject(data)?.let { json ->
                    val parameters = json.get("parameters") as Map<String, String>
                    TCAgentUtils.onEvent(json.getString("eventId"), json.getString("label"), parameters)
                }
            }
            "login" -> {
                // Replies "success" as soon as the login screen is opened, not when login
                // finishes.
                RouterManager.getInstance().openLoginActivity()
                callback?.onResult("success")
            }
            "dismissWindow" -> {
                // Posts the same string event on EventBus and, when the new chat switch is on,
                // through ServiceManager as well.
                EventBus.getDefault().post("EVENT_WEB_DIALOG_DISMISS")
                if (BaseApplication.getApp().isUseNew.isUseChatNew) {
                    ServiceManager.getInstance().onDo("EVENT_WEB_DIALOG_DISMISS", null, null, null)
                }
            }
            "refreshMrInfo" -> {
                // Expects the record wrapped as {"data": {...}}. The inner object is written out
                // again and parsed as a RecordBean, whose id, cancer type and area code become the
                // current user's values.
                JSON.parseObject(JSON.parseObject(data).getJSONObject("data").toJSONString(), RecordBean::class.java)?.let {
                    UserManager.getInstance().setRecordId(it.id)
                    UserManager.getInstance().cancerId = it.cancerTypeId
                    UserManager.getInstance().areaCode = it.areaCode
                }
            }
            "uploadCheckListImg" -> {
                // Unlike uploadImgs, the dialog title is set inside the permission block, and the
                // picker gets two more arguments, 1 and the landscape flag, which is true only
                // when isLandscape equals 1. Only a single-file result is uploaded.
                JSON.parseObject(data, UploadImgBean::class.java)?.let {
                    checkCameraPermissions {
                        PhotoService.setPermissionDialogTitle("用来上传图片");
                        PhotoService.getInstance().choosePhotoFromFragment(this, it.maxCnt,
                            object : OnCameraResultListener {
                                override fun onCameraResult(url: String) {
                                    uploadFile(
                                        arrayListOf(File(url)), APIManager.UPLOAD_URL, "file",
                                        mapOf("styles" to it.styles, "maxWidth" to it.maxWidth), callback, "image"
                                    )
                                }

                                override fun onCameraResult(
                                    urlList: ArrayList<String>, sizeList: ArrayList<String>, widthList: ArrayList<String>,
                                    heightList: ArrayList<String>, fileNameList: ArrayList<String>, ext: ArrayList<String>
                                ) {
                                }
                            }, 500, 1, it.isLandscape == 1
                        )
                    }
                }
            }
            "errorCode" -> {
                // For an expired token or session, a logged-in user is shown a toast, logged out
                // and sent to the main screen with "login", while a logged-out user just gets the
                // login screen. An old-version code shows the update dialog, and any other code is
                // ignored.
                JSON.parseObject(data)?.let {
                    when (it.getString("errorCode")) {
                        "INVALID_TOKEN", "SESSION_TIME_OUT" -> {
                            if (UserManager.getInstance().isLogin()) {
                                ToastManager.getInstance().showToast("登录信息失效,请重新登录")
                                UserManager.getInstance().logout()
                                RouterManager.getInstance().openMainActivity("login");
                            } else {
                                RouterManager.getInstance().openLoginActivity();
                            }
                        }
                        "OLD_APP_VERSION_DETECTED" -> {
                            AppUtils.showUpdateDialog();
                        }
                    }
                }
            }
            "showDialog" -> {
                // Shows the raw data in a dialog with one button and sends no reply.
                CommDialog.Builder(requireActivity())
                    .setMode(CommDialog.Mode.SINGLE_MODE)
                    .setTitle("提示")
                    .setContent(data)
                    .create()
                    .show()
            }
            "getDeviceInfo" -> {
                // With a 1080 by 2340 screen and an 80 pixel status bar this gives pixelRatio
                // "1080*2340" and safe area top 80, bottom 2340, width 1080, and height 2260, or
                // 2340 when isFullScreen is set. The model field is the fixed text shown.
                val resObj = JSONObject().put("code", "SUCCESS").put("msg", "成功")
                val dataObj = JSONObject().put("brand", RomUtil.getName())
                    .put("model", "android_id")
                    .put("platform", "Android")
                    .put("deviceId", BaseApplication.getApp().getUtdId())
                    .put("pixelRatio", "${DisplayUtils.getScreenWidth(activity)}*${DisplayUtils.getScreenHeight(activity)}")
                    .put("screenWidth", DisplayUtils.getScreenWidth(activity))
                    .put("screenHeight", DisplayUtils.getScreenHeight(activity))
                    .put("statusBarHeight", DisplayUtils.getStatusBarHeight(activity))
                dataObj.put(
                    "safeArea", JSONObject().put("left", 0)
                        .put("right", DisplayUtils.getScreenWidth(activity))
                        .put("top", DisplayUtils.getStatusBarHeight(activity))
                        .put("bottom", DisplayUtils.getScreenHeight(activity))
                        .put("width", DisplayUtils.getScreenWidth(activity))
                        .put(
                            "height",
                            if (isFullScreen) DisplayUtils.getScreenHeight(activity)
                            else DisplayUtils.getScreenHeight(activity) - DisplayUtils.getStatusBarHeight(activity)
                        )
                )
                resObj.put("data", dataObj)
                callback?.onResult(resObj)
            }
            "pushMissSelf" -> {//关闭当前页面，跳转新页面
                // Starts the screen named by the scheme first, then finishes the host activity.
                SchemeUtils.startIntent(context, data)
                activity?.finish()
            }
            "jumpMedicalCase" -> {
                RouterManager.getInstance().openRecordDetailActivity();
            }
            "onPageEvent" -> {
                // With no open event, it starts event A. A second call for A returns from handle
                // at once and keeps the saved parameters. A call for B ends A with A's saved
                // parameters, starts B, and stores B's id and parameters for onPause.
                JSON.parseObject(data)?.let {
                    val eventId = DCEvent.eventId + it.getString("eventId")
                    if (TextUtils.isEmpty(this.eventId)) {
                        DCUtils.onPageStart(eventId, WebUtils.json2Map(it.getJSONObject("parameters")))
                    } else {
                        if (this.eventId == eventId) return
                        DCUtils.onPageEnd(this.eventId, this.eventMap)
                        DCUtils.onPageStart(eventId, WebUtils.json2Map(it.getJSONObject("parameters")))
                    }
                    this.eventId = eventId
                    this.eventMap = WebUtils.json2Map(it.getJSONObject("parameters"))
                }
            }
            "popIllTimeLine" -> {
                try {
                    // Uses whatever activity the activity manager reports as current, not this
                    // fragment's host, and shows the dialog only when that activity is a
                    // FragmentActivity.
                    val activity = ActivityManager.getInstance().getCurrentActivity()
                    if (activity is FragmentActivity) {
                        val fragment = RouterManager.getInstance().getRecordDialogFragment()
                        fragment.show(activity.supportFragmentManager, "popIllTimeLine")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "openSelfBrowser" -> {
                // Opens the raw data as a VIEW intent; if no app can handle it, the exception goes
                // to the handler's catch.
                startActivity(Intent("android.intent.action.VIEW", Uri.parse(data)))
            }
            "jump2MyCoupon" -> {
                if (UserManager.getInstance().isLogin()) {
                    RouterManager.getInstance().openUserCouponActivity(0);
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
            }
            "isPushOpen" -> {
                // Replies with the text "true" or "false" from isNotificationEnabled, whereas
                // getPushStatus replies with the boolean from isPushEnabled.
                val isNotificationEnabled = AppUtils.isNotificationEnabled(context)
                callback?.onResult(if (isNotificationEnabled) "true" else "false");
            }
            "myIntegral" -> {
                RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/");
            }
            "choosePoi" -> {
                // Registers the listener for PoiActivity.POI_RESULT before starting the picker, so
                // a result sent to that key is passed on to the page. If there is no activity,
                // nothing is started.
                ServiceManager.getInstance().registerSingleAop(PoiActivity.POI_RESULT, object : ServiceAopListener {
                    override fun doOnResult(result: Any?) {
                        callback?.onResult(result)
                    }
                })
                activity?.let {
                    PoiActivity.start(it)
                }
            }
            "requestHeader" -> {
                // The base fields are always sent, and the same id goes under both utdId and
                // deviceId. The check below uses the web view's current address, so after the page
                // navigates away the result follows the new page rather than the one first loaded.
                val map = HashMap<String, String>()
                map["appVersion"] = AppUtils.getVersionName()
                map["user-agent"] = AppUtils.getUserAgent()
                map["productType"] = "hxkaApp"
                map["utdId"] = BaseApplication.getApp().getUtdId();
                map["deviceId"] = BaseApplication.getApp().getUtdId();
                // The signing key and the login values go to the app's own pages alone.
                if (WebUtils.isInsideUrl(web_view?.url ?: "")) {
                    map["signSK"] = BaseApplication.sk
                    if (!TextUtils.isEmpty(UserManager.getInstance().phone)) {
                        map["authPhone"] = UserManager.getInstance().phone!!;
                    }
                    if (!TextUtils.isEmpty(UserManager.getInstance().token)) {
                        map["loginToken"] = UserManager.getInstance().token!!;
                    }

                    if (!UserManager.getInstance().getSpecialLogin() && !TextUtils.isEmpty(UserManager.getInstance().deviceToken)) {
                        map["deviceToken"] = UserManager.getInstance().deviceToken!!;
                    }
                }
                // The map is written to JSON and read back as an org.json object, so the bridge
                // gets the same object type as the other branches.
                callback?.onResult(JSONObject(JSON.toJSONString(map)));
            }
            "picBrowser" -> {
                // picUrls is read as an array of objects each holding picUrl, and currentIndex
                // defaults to 0. With isCanDelete equal to 1, each deletion sends picBrowserRes
                // with the picture address and "delete" to the page and approves the removal at
                // once.
                JSON.parseObject(data)?.let {
                    if (activity != null) {
                        if (it["isCanDelete"] != null && it.getIntValue("isCanDelete") == 1) {
                            PhotoService.getInstance().setDeleteTips("是否确认删除？")
                            PhotoService.getInstance().showPhotoListHasDelete(requireActivity(), ArrayList<String>().apply {
                                it.getJSONArray("picUrls")?.let { jsonArray ->
                                    for (index in 0 until jsonArray.size) {
                                        add(jsonArray.getJSONObject(index).getString("picUrl"))
                                    }
                                }
                            }, it.getInteger("currentIndex") ?: 0, object : OnDeleteListener {
                                override fun onDelete(item: PicBean, result: (Boolean) -> Unit) {
                                    val resObj = JSONObject()
                                    resObj.put("data", item.photoUrl) //链接
                                    resObj.put("actionType", "delete") //type类型
                                    callJsHandle("picBrowserRes", resObj)
                                    result.invoke(true)
                                }
                            }, true, "图片")
                        } else {
                            PhotoService.getInstance().showPhotoList(requireActivity(), ArrayList<String>().apply {
                                it.getJSONArray("picUrls")?.let { jsonArray ->
                                    for (index in 0 until jsonArray.size) {
                                        add(jsonArray.getJSONObject(index).getString("picUrl"))
                                    }
                                }
                            }, it.getInteger("currentIndex") ?: 0, "")
                        }
                    }
                }
            }
            "uploadImg" -> {
                // maxCnt defaults to 1 only when the data does not parse to an object; an object
                // without maxCnt gives 0, because getIntValue returns 0 for a missing key. The
                // whole raw data string is sent as the styles field, and a list result is ignored.
                checkCameraPermissions {
                    PhotoService.setPermissionDialogTitle("用来上传图片");
                    PhotoService.getInstance().choosePhotoFromFragment(this, JSON.parseObject(data)?.getIntValue("maxCnt") ?: 1, object : OnCameraResultListener {
                        override fun onCameraResult(url: String) {
                            uploadFile(arrayListOf(File(url)), APIManager.UPLOAD_URL, "file", mapOf("styles" to data), callback, "image")
                        }

                        override fun onCameraResult(
                            urlList: ArrayList<String>, sizeList: ArrayList<String>, widthList: ArrayList<String>,
                            heightList: ArrayList<String>, fileNameList: ArrayList<String>, ext: ArrayList<String>
                        ) {
                        }
                    }, 500)
                }
            }
            "getPushStatus" -> {
                // Replies with a boolean, unlike isPushOpen's text reply.
                callback?.onResult(AppUtils.isPushEnabled(context))
            }
            "nativeUserId" -> {
                // Replies with the text "error" when there is no user id; nativeToken below does
                // the same for the token.
                callback?.onResult(UserManager.getInstance().userId?.let {
                    it
                } ?: run {
                    "error"
                })
            }
            "nativeToken" -> {
                callback?.onResult(UserManager.getInstance().token?.let {
                    it
                } ?: run {
                    "error"
                })
            }
            "back", "exit" -> {
                // Closes the host activity directly and skips the web history, unlike goBack.
                activity?.finish()
            }
            "isAndroid", "isStarfish" -> {
                // Lets the page detect this app; either key always replies "SUCCESS".
                callback?.onResult("SUCCESS")
            }
            "signParamsProcess" -> {
                // Signs the page's own parameter object with the login token and returns the
                // signed map as an org.json object, the same signing that loadUrl applies to the
                // query.
                val params: Map<String, String> = (JSON.parseObject(data) as Map<String, String>)
                val resParams = EncryptUtils.encrptParams(params, UserManager.getInstance().token)
                callback?.onResult(JSONObject(JSON.toJSONString(resParams)))
            }
            "createMr" -> {
                // Replies code 0 when the patient guide screen's callback runs.
                RouterManager.getInstance().openPatientGuideActivity(false) {
                    try {
                        val resObj1 = JSONObject()
                        resObj1.put("code", 0)
                        resObj1.put("msg", "成功")
                        callback?.onResult(resObj1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            "setSign" -> {
                // A missing key skips the call, and an empty key returns from handle. The value
                // may be null. Values are stored under the page prefix, so getSign with the same
                // key reads them back.
                JSON.parseObject(data).getString("key")?.let {
                    val value = JSON.parseObject(data).getString("value")
                    if (TextUtils.isEmpty(it)) {
                        return
                    }
                    SPUtils.setString(PAGE_KEY_PREFIX + it, value)
                }
            }
            "effectCure" -> {
                // Passes the key and lv fields to the effect screen; no reply is sent.
                JSON.parseObject(data)?.let {
                    RouterManager.getInstance().openEffectCureActivity(it.getString("key"), it.getString("lv"))
                }
            }
            "isSupport" -> {
                // Lists the bridge names the page may use. Several names, such as setTitle and
                // showShareBoard, have no branch in this when and reach
                // titleFragment.handleMessage through else. For example, data "saveImg" replies
                // true and "foo" replies false.
                val map = HashMap<String, String>()
                map.put("setTitle", "1")
                map.put("showShareBoard", "1")
                map.put("showShareButton", "1")
                map.put("shareChannel", "1")
                map.put("openMini", "1")
                map.put("showRightBarItem", "1")
                map.put("hideRightBarItem", "1")
                map.put("removeNavBtn", "1")
                map.put("hideLocalNavBar", "1")
                map.put("showAddPlanBtn", "1")
                map.put("showScanButton", "1")
                map.put("rewardBallShow", "1")
                map.put("rewardBallPlay", "1")
                map.put("rewardBallPause", "1")
                map.put("rewardBallDismiss", "1")
                map.put("getVersion", "1")
                map.put("wxCustomerService", "1")
                map.put("isStarfish", "1")
                map.put("isAndroid", "1")

                map.put("nativeUserId", "1")
                map.put("nativeUserId", "1")
                map.put("nativeToken", "1")
                map.put("showToast", "1")
                map.put("showDialog", "1")
                map.put("backAndFresh", "1")
                map.put("getNetWork", "1")//获取网络状态
                map.put("requestHeader", "1")
                map.put("errorCode", "1")
                map.put("signParamsProcess", "1")
                map.put("back", "1")
                map.put("exit", "1")
                map.put("call", "1")
                map.put("openSelfBrowser", "1")
                map.put("login", "1")
                map.put("logout", "1")
                map.put("schemeMethods", "1")
                map.put("uploadImg", "1")
                map.put("picBrowser", "1")
                map.put("saveImg", "1")
                map.put("wxBind", "1")
                map.put("localCopy", "1")
                map.put("settingJump", "1")
                map.put("talkingDataEvent", "1")
                //page
                map.put("jumpMedicalCase", "1")
                map.put("jump2DoctorMap", "1")
                map.put("jump2Guide", "1")
                map.put("jump2DrugSearch", "1")
                map.put("jump2MyCoupon", "1")
                map.put("jump2Faq", "1")
                map.put("jump2Collection", "1")
                map.put("jump2FeedBack", "1")
                map.put("jump2PatientInfo", "1")
                map.put("orderApply", "1")
                map.put("startPay", "1")
                map.put("pushMissSelf", "1")
                map.put("curePlanDetail", "1")

                map.put("effectCure", "1")
                map.put("effectAdd", "1")
                map.put("scanCode", "1")

                map.put("popIllTimeLine", "1")
                map.put("getGEO", "1")
                map.put("identityAuth", "1")
                map.put("createMr", "1")
                map.put("setSign", "1")
                map.put("getSign", "1")
                map.put("refreshMrInfo", "1")
                map.put("isPushOpen", "1")
                map.put("dismissWindow", "1")
                map.put("uploadImgs", "1")
                map.put("onPageEvent", "1")
                map.put("onEvent", "1")
                map.put("pushLogin", "1")

                map.put("choosePoi", "1");
                map.put("uploadCheckListImg", "1");
                map.put("goBack", "1")
                map.put("getPushStatus", "1")
                map.put("myIntegral", "1")
                map.put("chooseMedia", "1")
                map.put("getDeviceId", "1")
                map.put("fullScreen", "1")
                map.put("getAppBaseInfo", "1")
                map.put("getDeviceInfo", "1")
                map.put("resetSchema", "1")
                if (map[data] != null) {
                    callback?.onResult(true)
                } else {
                    callback?.onResult(false)
                }
            }
            "saveImg" -> {
                // Saves at once when the storage permissions are granted. Otherwise it asks first:
                // on API 23 and above the address is kept and the permissions are requested with
                // code 101; below that, no runtime request is needed and it saves at once.
                // Declining does nothing, and saveImg never replies.
                if (AndPermission.hasPermissions(activity, permissionGroup)) {
                    BitmapUtils.savePicByUrl(context, data)
                } else if (activity != null) {
                    CommV4Dialog.Builder(requireActivity())
                        .setCancelable(true)
                        .setTitle("权限申请")
                        .setContent("我们将使用读写权限保存图片，是否同意")
                        .setCanceledOnTouchOutside(false)
                        .setConfirm("同意", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pendingSaveImgUrl = data
                                    requestPermissions(permissionGroup, 101)
                                } else {
                                    BitmapUtils.savePicByUrl(activity, data)
                                }
                            }
                        })
                        .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                        .setClickDismiss(true)
                        .setCancel("不同意", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {
                            }
                        })
                        .create()
                        .show()
                }
            }
            "jump2FeedBack" -> {
                // Opens feedback history without the login check the other jump2 keys use.
                RouterManager.getInstance().openFeedbackHisActivity();
            }
            "jump2Collection" -> {
                if (UserManager.getInstance().isLogin()) {
                    // Passes an empty argument to the collection screen after the same login check
                    // as jump2Faq.
                    RouterManager.getInstance().openUserCollectionActivity("");
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
            }
            else -> {
                // Hands over the callback too, so the title fragment can answer the keys it knows.
                titleFragment?.handleMessage(key, data, callback)
            }
        }
    }

    fun uploadFile(files: List<File>, url: String?, uploadKey: String?, map: Map<String, String>, callback: WVJBWebView.WVJBResponseCallback<Any>?, mediaType: String) {
        val dialog = DefLoadingDialog(activity)
        // The loading dialog appears only after 200 ms. Hiding it is posted with the same delay
        // from the response callbacks, so the hide is queued after the show even for a fast
        // response. If the fragment has no view, neither is posted.
        view?.postDelayed({
            dialog.show()
        }, 200)
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (file in files) {
            val body = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            uploadKey?.let {
                builder.addFormDataPart(it, file.name, body)
            }
        }
        for ((key, value) in map) {
            builder.addFormDataPart(key, value)
        }
        var urlStr = url
        if (urlStr != null && !urlStr.contains("http")) {
            urlStr = APIManager.NEW_BASE_URL + url
        }
        // A null address builds no request and makes no call, so the page gets no reply.
        val request = urlStr?.let { Request.Builder().url(it).post(builder.build()).build() }
        val call = request?.let { RetrofitService.getOkHttpClient().newCall(it) }
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                view?.postDelayed({
                    dialog.dismiss()
                    ToastManager.getInstance().showToast(e.message)
                }, 200)
                // On failure the toast and dialog are handled on the view's thread, while the
                // reply {"msg": error} is sent straight from OkHttp's thread.
                callback?.onResult(JSONObject().put("msg", e.message))
            }

            override fun onResponse(call: Call, response: Response) {
                view?.postDelayed({
                    dialog.dismiss()
                }, 200)
                try {
                    // A body that is not a JSON object makes the JSONObject constructor throw, and
                    // the catch replies with the error message instead.
                    val img = response.body?.string()
                    LogUtils.e("上传图片 img = $img")
                    val resJson = JSONObject(img)
                    // Calls tagged "image" get the server JSON unchanged. Other tags wrap its
                    // data: {"code":0,"data":"u"} becomes
                    // {"code":0,"data":{"mediaType":"image","data":"u"}}.
                    if (mediaType == "image") {
                        callback?.onResult(resJson)
                    } else {
                        val data = resJson.get("data")
                        val dataJson = JSONObject()
                        dataJson.put("mediaType", "image")
                        dataJson.put("data", data)
                        resJson.put("data", dataJson)
                        callback?.onResult(resJson)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onResult(JSONObject().put("msg", e.message))
                }
            }
        })
    }

    /**
     * Removes the lifecycle listener again and the login listener, which only this method
     * unregisters.
     */
    override fun destroy() {
        super.destroy()
        ActivityManager.getInstance().unRegisterLifecycleListener(this)
        UserManager.getInstance().unRegisterLoginListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Saves the pending image only for request 101 and only when every requested permission was
     * granted. Any result for 101 clears the pending address, so a denial drops it without a
     * message.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pendingSaveImgUrl?.let { BitmapUtils.savePicByUrl(context, it) }
        }
        if (requestCode == 101) pendingSaveImgUrl = null
    }

    /**
     * Builds a new list on every read: camera, write storage, then read storage. All three must be
     * granted for checkCameraPermissions to skip its dialog.
     */
    private val CAMERA_PERMISSIONS: List<String> get() {
        val permissions: MutableList<String> = ArrayList(listOf("android.permission.CAMERA"))
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        permissions.add("android.permission.READ_EXTERNAL_STORAGE")
        return permissions
    }

    /**
     * Agreeing in the dialog runs the block without requesting any permission here, leaving that
     * to whatever the block calls. Declining or tapping outside runs nothing, so the calling
     * bridge request gets no reply.
     */
    private fun checkCameraPermissions(block: () -> Unit) {
        // 拥有权限直接执行回调
        if (PermissionUtils.hasPermission(requireContext(), CAMERA_PERMISSIONS)) {
            block.invoke()
        } else { // 没有权限的时候弹窗提示
            CommV4Dialog.Builder(requireActivity())
                .setCancelable(true)
                .setTitle("权限申请")
                .setContent(
                    "拍照图片上传功能将会使用到以下权限：\n" +
                        "1.相机权限：拍照;\n" +
                        "2.存储权限：选择相机图库。"
                )
                .setCanceledOnTouchOutside(true)
                .setConfirm(
                    "同意",
                    object : OnMultiClickListener() {
                        override fun onMultiClick(view: View) {
                            block.invoke()
                        }
                    }
                )
                .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                .setClickDismiss(true)
                .setCancel(
                    "不同意",
                    object : OnMultiClickListener() {
                        override fun onMultiClick(view: View) {
                        }
                    }
                )
                .create()
                .show()
        }
    }

}
