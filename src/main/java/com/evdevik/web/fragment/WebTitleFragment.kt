/*
 * Shows a web page in a WebView under a native header whose title, back, close, share, scan,
 * collection and right-side text buttons are set by the page URL's query parameters, by the page's
 * own title and by keyed messages passed to handleMessage. initView reads the "url" and "title"
 * arguments and applies the URL's parameters, and initData attaches MyChromeClient and
 * MyWebViewClient. Each page start records the new URL and hides the right-side buttons, and each
 * page finish applies that URL's parameters again. titleFlag ranks where the title came from, so a
 * lower-ranked source cannot replace a higher one. The two upload callbacks hold a pending
 * file-chooser request until onActivityResult delivers the pick.
 */
package com.evdevik.web.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import com.evdevik.base.BaseApplication
import com.evdevik.base.base.SimpleBaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.dialog.GuideRewardDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.manager.WxHelper
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.WebUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.base.view.SignView
import com.evdevik.base.view.WVJBWebView
import com.evdevik.web.R
import com.evdevik.web.activity.WebViewActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.base.aladdin.AladdinService
import com.base.aladdin.model.TimeModel
import com.base.webcache.CacheWebView
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_web_title.*
import org.greenrobot.eventbus.EventBus

class WebTitleFragment : SimpleBaseFragment(), IHttpView {

    /**
     * Never assigned in this class. When isUseWeb is on, initData casts it to CacheWebView, so in
     * that mode it must hold one before initData runs.
     */
    var webView: WebView? = null
    var progressBar: ProgressBar? = null
    /**
     * Reward view driven by the rewardBall* messages and by the hxReward URL parameter, and
     * dismissed in onDestroyView.
     */
    var sign_view:SignView?=null
    /**
     * Starts as the "url" argument and is replaced by onPageStart on every page start.
     * onPageFinished reads this field, not its own pageUrl argument, when it applies the header
     * again.
     */
    private var url: String? = ""
    /**
     * Share payload used by the rl_share click. showShareButton replaces all of it at once, a page
     * start sets shareUrl, page or URL titles set shareTitle, and the "pic" URL parameter sets
     * sharePic.
     */
    private var miniPaths: JSONObject? = null
    private var shareImage: String? = null
    private var miniIds: JSONObject? = null
    private var shareTitle: String? = null
    private var shareDesc: String? = null
    private var shareUrl: String? = null
    private var sharePic: String? = null
    /**
     * Loaded from the type 1 state request, then flipped locally after each successful type 2
     * collect or cancel.
     */
    private var isCollection: Boolean = false
    /**
     * Taken from the bizType and bizKey URL parameters and sent unchanged with every collection
     * request.
     */
    private var bizType: String? = null
    private var bizKey: String? = null
    /**
     * initView sets it to 2 and setTitle to 3. initHeadView writes a title only while it is at
     * most 1, and onReceivedTitle only while it is 0. For example, after setTitle no later URL or
     * page title shows.
     */
    private var titleFlag: Int = 0
    private var shareChannels: JSONArray? = null
    private var tintManager: SystemBarTintManager? = null
    /**
     * Set only by the hideLocalNavBar message. The URL parameter of the same name hides the header
     * but leaves this field unchanged.
     */
    private var hideLocalNavBar:Boolean = false;

    companion object {
        /**
         * A null or empty title leaves titleFlag at 0, so the URL's title parameter or the loaded
         * page's title can fill the header.
         */
        fun newInstance(url: String?, title: String?): WebTitleFragment {
            val webFragment: WebTitleFragment = WebTitleFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            webFragment.arguments = bundle
            return webFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_title
    }

    /**
     * clearRightBtn must run before initHeadView. Reversed, the reset would hide the share button
     * that a "shared=true" parameter had just shown.
     */
    override fun initView(view: View) {
        url = arguments?.getString("url")
        val title: CharSequence? = arguments?.getString("title")
        if (!TextUtils.isEmpty(title)) {
            tv_title.text = title
            // Rank 2 keeps both URL titles (rank 1 or below) and page titles (rank 0 only) from
            // replacing the launch title.
            titleFlag = 2
        }
        clearRightBtn()
        initHeadView(url)
        rl_back.setOnClickListener(clickListener)
        rl_close.setOnClickListener(clickListener)
        rl_collection.setOnClickListener(clickListener)
        rl_share.setOnClickListener(clickListener)
        rl_scan.setOnClickListener(clickListener)
    }

    override fun initData() {
        //isUseWeb 为 true 时通过 CacheWebView 的代理客户端设置
        if(BaseApplication.getApp().isUseNew().isUseWeb) {
            (webView as CacheWebView).setProxyWebChromeClient(MyChromeClient())
            (webView as CacheWebView).setProxyWebViewClient(MyWebViewClient())
        }else{
            // Both branches install the same pair of clients. If webView is null here, no client
            // is installed.
            webView?.webChromeClient = MyChromeClient()
            webView?.webViewClient = MyWebViewClient()
        }
    }

    /**
     * One listener serves all five header buttons and dispatches on the clicked view's id.
     */
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            when (v.id) {
                R.id.rl_close -> {
                    activity?.finish()
                }
                R.id.rl_back -> {
                    // Steps back through the WebView history before closing, so the activity
                    // finishes only from the first page.
                    if (webView!!.canGoBack()) {
                        webView?.goBack()
                    } else {
                        activity?.finish()
                    }
                }
                // Both requests use tag 2, and onSuccess flips isCollection for tag 2 without
                // reading the response body.
                R.id.rl_collection -> {
                    if (isCollection) {
                        HttpUserServiceManager.getInstance().cancelCollections(bizType, bizKey, 2, this@WebTitleFragment)
                    } else {
                        HttpUserServiceManager.getInstance().collections(bizType, bizKey, 2, this@WebTitleFragment)
                    }
                }
                R.id.rl_share -> {
                    // Shares the stored payload and passes the result to the page handler
                    // "showShareButtonRes".
                    WxHelper.getInstance().share(activity, shareUrl, sharePic, shareImage, shareTitle, shareDesc, shareChannels, miniPaths, miniIds) { result -> callJsHandle("showShareButtonRes", result) }
                }
                R.id.rl_scan -> {
                    DCUtils.onEvent(DCEvent.Doctor.list, DCEvent.v0001)
                    // Logs an analytics event, then sends the scan result to the page handler
                    // "showScanButtonRes".
                    RouterManager.getInstance().openScanActivity { result -> callJsHandle("showScanButtonRes", result) }
                }
            }
        }

    }

    /**
     * Tag 1 is the state query from initHeadView: it reveals the collection button with the
     * fetched state. Tag 2 is a collect or cancel: it toasts, posts EVENT_USER_COLLECTION on
     * EventBus and refreshes the icon.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1) {
            isCollection = result?.data as Boolean
            rl_collection.visibility = View.VISIBLE
            setCollectionRes()
        } else if (type == 2) {
            isCollection = !isCollection
            ToastManager.getInstance().showToast(if (isCollection) "收藏成功" else "已取消收藏")
            EventBus.getDefault().post("EVENT_USER_COLLECTION")
            setCollectionRes()
        }
    }

    override fun onError(type: Int, e: Throwable?) {

    }

    /**
     * Sends a value to a named page handler by casting to the WebView's concrete type. A null
     * value uses the no-argument form, and a WebView that is neither type receives nothing.
     */
    private fun callJsHandle(key: String, value: Any?) {
        if (value == null) {
            if (webView is WVJBWebView) {
                (webView as WVJBWebView).callHandler(key)
            } else if (webView is CacheWebView) {
                (webView as CacheWebView).callHandler(key)
            }
        } else {
            if (webView is WVJBWebView) {
                (webView as WVJBWebView).callHandler(key, value)
            } else if (webView is CacheWebView) {
                (webView as CacheWebView).callHandler(key,value)
            }
        }
    }

    /**
     * The two request codes let onActivityResult tell which upload callback a picked file belongs
     * to.
     */
    val REQUEST_SELECT_FILE = 100
    private val FILECHOOSER_RESULTCODE = 2


    /**
     * Single-Uri callback for the legacy chooser, while uploadMessage holds the multi-Uri
     * callback. Each is set to null once answered, so a callback is answered at most once.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    var uploadMessage: ValueCallback<Array<Uri>>? = null


    inner class MyChromeClient : WebChromeClient() {
        //旧版文件选择回调，结果在 onActivityResult 中按 FILECHOOSER_RESULTCODE 处理
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            mUploadMessage = uploadMsg
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE)
        }

        //新版文件选择回调，结果在 onActivityResult 中按 REQUEST_SELECT_FILE 处理
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Any earlier pending request is answered with null first, so the page is not left
            // waiting on a chooser it cannot get back.
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }

            uploadMessage = filePathCallback
            val intent = fileChooserParams?.createIntent()
            try {
                // If no activity can handle the intent, the callback is dropped and false is
                // returned, so the WebView treats the request as not handled. Returning true means
                // the callback will be answered in onActivityResult.
                startActivityForResult(intent, REQUEST_SELECT_FILE)
            } catch (e: ActivityNotFoundException) {
                uploadMessage = null
                return false
            }
            return true
        }

        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            try {

                super.onProgressChanged(webView, newProgress)
                LogUtils.e("progressBar=$newProgress")
                if (progressBar != null) {
                    // Hides the bar at 100 and otherwise shows it with the value; for example, 45
                    // shows the bar at 45.
                    if (newProgress == 100) {
                        progressBar!!.visibility = View.GONE
                    } else {
                        progressBar!!.visibility = View.VISIBLE
                        progressBar!!.progress = newProgress
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        override fun onReceivedTitle(webView: WebView, title: String) {
            try {
                super.onReceivedTitle(webView, title)
                LogUtils.e("onReceivedTitle = $title")
                // Skips titles that start with "http", such as a bare URL. titleFlag stays 0, so
                // each later page title can replace this one.
                if (!TextUtils.isEmpty(title) && titleFlag == 0 && !title.startsWith("http")) {
                    tv_title.text = title
                    shareTitle = title
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, customViewCallback)
            // Calls onCustomViewHidden right after the base call, so a page's custom-view request
            // ends at once.
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    inner class MyWebViewClient: WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Any URL beginning with "http" loads in the WebView. Other schemes, and a null URL,
            // go to an ACTION_VIEW intent in a new task, and anything thrown there is swallowed.
            // Returning true keeps the WebView from loading them.
            if (url!=null&&url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, url)
            } else {
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse(url)

                    startActivity(intent)
                } catch (throwable: Throwable) {
                }

                return true
            }
        }

        override fun onPageFinished(webView: WebView, pageUrl: String) {
            super.onPageFinished(webView, pageUrl)
            try {
                // Reports how many milliseconds have passed since onPageStarted set startTime, but
                // only when a time listener is registered.
                if (AladdinService.getTimeListener() != null) {
                    AladdinService.getTimeListener()!!.urlTime(TimeModel(pageUrl, System.currentTimeMillis() - startTime))
                }
                LogUtils.e("onPageFinished = " + url)
                initHeadView(url)
                // The close button appears only when there is history to leave, because back
                // already closes the activity on the first page.
                if (webView.canGoBack()) {
                    rl_close.visibility = View.VISIBLE
                } else {
                    rl_close.visibility = View.GONE
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The helper runs before startTime is set, so the reported load time leaves out its
            // work.
            onPageStart(webView, url, favicon)
            startTime = System.currentTimeMillis()
        }

        private fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
            try {
                // Falls back to the app logo when the page gives no favicon.
                val icon: Bitmap? = favicon ?: BitmapFactory.decodeResource(activity?.resources, R.mipmap.icon_logo)
                super.onPageStarted(view, url, icon)
                LogUtils.e("onPageStarted = " + url)
                this@WebTitleFragment.url = url
                shareUrl = url
                // Hides the previous page's right-side buttons. onPageFinished shows them again
                // from the new URL's parameters.
                clearRightBtn()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private var startTime: Long = 0
    /**
     * Dispatches on the key and ignores unknown keys. Most keys parse data as a JSON object and do
     * nothing when parsing yields null. Only setTitle, getVersion, shareChannel and rewardBallShow
     * answer the callback.
     */
    fun handleMessage(key: String?, data: String, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        when (key) {
            "hideRightBarItem", "removeNavBtn" -> {
                clearRightBtn()
            }
            "showShareButton" -> {
                rl_share.visibility = View.VISIBLE
                // Shows share and hides the text button. A key missing from data sets its share
                // field to null.
                rl_right_text.visibility = View.GONE
                val jsonObject = JSON.parseObject(data)
                if (jsonObject != null) {
                    shareUrl = jsonObject.getString("url")
                    sharePic = jsonObject.getString("pic")
                    shareImage = jsonObject.getString("image")
                    shareTitle = jsonObject.getString("title")
                    shareDesc = jsonObject.getString("subTitle")

                    shareChannels = jsonObject.getJSONArray("channels")

                    miniPaths = jsonObject.getJSONObject("mini_paths")
                    miniIds = jsonObject.getJSONObject("mini_ids")
                }
            }
            "showRightBarItem" -> {
                val jsonObject = JSON.parseObject(data)
                if (jsonObject != null) {
                    // Hides all four right-side controls first, so this text button stands alone.
                    // Clicking it opens the scheme through SchemeUtils.
                    clearRightBtn()
                    val btnTitle = jsonObject.getString("title")
                    val scheme = jsonObject.getString("scheme")

                    tv_right_text.text = btnTitle
                    rl_right_text.visibility = View.VISIBLE
                    rl_right_text.setOnClickListener { SchemeUtils.startIntent(activity, scheme) }
                }
            }
            "showAddPlanBtn" -> {
                // Unlike showRightBarItem, this does not hide other right-side buttons. Clicking
                // opens WebViewActivity with a fixed title and a relative page path.
                tv_right_text.text = "添加计划"
                rl_right_text.visibility = View.VISIBLE
                rl_right_text.setOnClickListener{
                    DCUtils.onEvent(DCEvent.CurePlan.list, DCEvent.v0000)
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("title", "添加计划")
                    intent.putExtra("url", "/patient/treat/planV2.html#/curePlanDetail")
                    startActivity(intent)
                }
            }
            "setTitle" -> {  //修改标题
                if (!TextUtils.isEmpty(data)) {
                    // Answers "success" even when data is empty and the title stays as it was.
                    titleFlag = 3 //强行修改
                    tv_title.text = data
                }
                callback?.onResult("success")
            }
            "showScanButton" -> {
                rl_scan.visibility = View.VISIBLE //展示扫一扫
                rl_right_text.visibility = View.GONE //去掉右侧按钮
            }
            "rewardBallShow"->{    //展示打赏
                // A missing durationTime or score is read as 0. The callback is answered only when
                // the view's finish listener fires, after it dismisses itself.
                val json = JSON.parseObject(data)
                val durationTime = json.getIntValue("durationTime")
                val score = json.getIntValue("score")
                sign_view?.setFinishListener { sign_view?.dismiss()
                    callback?.onResult("success")}
                sign_view?.setShowData(durationTime,score)
                sign_view?.show()
            }
            "rewardBallDismiss"->{   //隐藏打赏
                sign_view?.dismiss()
            }
            "rewardBallPause"->{   //打赏 -暂停
                sign_view?.pause()
            }
            "rewardBallPlay"->{  //打赏-继续
                sign_view?.play()
            }
            "openMini" -> {
                val jsonObject = JSON.parseObject(data)
                if (jsonObject != null) {
                    val mini_id = jsonObject.getString("mini_id")
                    val mini_path = jsonObject.getString("mini_path")
                    WxHelper.getInstance().gotoWxMini(activity, mini_id, mini_path)
                }
            }
            "getVersion" -> {
                // Replies with the app's version name from AppUtils.
                callback?.onResult(AppUtils.getVersionName())
            }
            "shareChannel" -> {
                val jsonObject = JSON.parseObject(data)
                if (jsonObject != null) {
                    val linkUrl = jsonObject.getString("url")
                    val pic = jsonObject.getString("pic")
                    val image = jsonObject.getString("image")
                    val title = jsonObject.getString("title")
                    val subTitle = jsonObject.getString("subTitle")
                    val channel = jsonObject.getString("channel")
                    val miniPath = jsonObject.getString("mini_path")
                    val miniId = jsonObject.getString("mini_id")
                    // Shares to one channel and returns the result through this message's own
                    // callback, not a page handler.
                    WxHelper.getInstance().shareChannel(activity, linkUrl, pic, image, title, subTitle, channel, miniPath, miniId) { result -> callback?.onResult(result) }
                }
            }
            "showShareBoard" -> {
                val jsonObject = JSON.parseObject(data)
                if (jsonObject != null) {
                    val linkUrl = jsonObject.getString("url")
                    val pic = jsonObject.getString("pic")
                    val image = jsonObject.getString("image")
                    val title = jsonObject.getString("title")
                    val subTitle = jsonObject.getString("subTitle")
                    val channels = jsonObject.getJSONArray("channels")

                    val miniPaths = jsonObject.getJSONObject("mini_paths")
                    val miniIds = jsonObject.getJSONObject("mini_ids")
                    // Uses the payload for this call only, leaving the stored share fields
                    // unchanged, and sends the result to "showShareBoardRes".
                    WxHelper.getInstance().share(activity, linkUrl, pic, image, title, subTitle, channels, miniPaths, miniIds) { result -> callJsHandle("showShareBoardRes", result) }
                }
            }
            "hideLocalNavBar" -> { //隐藏导航栏
                // Kotlin's toBoolean is true only for "true" in any letter case. "TRUE" hides the
                // header, while "1" or an empty string shows it.
                if(data.toBoolean()){
                    hideLocalNavBar = true
                    rl_title.visibility = View.GONE
                }else{
                    hideLocalNavBar = false
                    rl_title.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Swaps the icon to match isCollection. It is called after every state change from onSuccess.
     */
    private fun setCollectionRes() {
        if (isCollection) {
            iv_collection.setImageResource(R.mipmap.icon_web_collection)
        } else {
            iv_collection.setImageResource(R.mipmap.icon_web_uncollection)
        }
    }

    /**
     * Hides the share, text, scan and collection controls. It runs on initView, on every page
     * start and on showRightBarItem.
     */
    private fun clearRightBtn() {
        rl_share.visibility = View.GONE
        rl_right_text.visibility = View.GONE
        rl_scan.visibility = View.GONE
        rl_collection.visibility = View.GONE
    }

    private fun initHeadView(url: String?) {
        if (url != null) {
            try {
                // Only the text between the first and second "?" is parsed. For "a?x=1?y=2" the
                // parameters are just "x=1".
                val urls = url.split("?").toTypedArray()
                if (urls.size > 1) {
                    val queryParams = WebUtils.getQueryParams(urls[1])

                    val showBack = queryParams["showBack"]
                    // Each parameter acts only when present and non-empty, so an absent one leaves
                    // that control as it was. Only the exact string "true" shows the back button.
                    if (!TextUtils.isEmpty(showBack)) {
                        if ("true" == showBack) {
                            rl_back.visibility = View.VISIBLE
                        } else {
                            rl_back.visibility = View.GONE
                        }
                    }

                    //titleFlag：0 未设置，1 来自 url 参数，2 来自启动参数，3 由 H5 设置；只覆盖 1 及以下
                    if (titleFlag <= 1) {
                        val title = queryParams["title"]
                        if (!TextUtils.isEmpty(title)) {
                            titleFlag = 1
                            tv_title.text = title
                            shareTitle = title
                        }
                    }

                    // "shared=true" shows share, any other non-empty value hides it, and a
                    // non-empty "pic" replaces sharePic.
                    val shared = queryParams["shared"]
                    if (!TextUtils.isEmpty(shared)) {
                        if ("true" == shared) {
                            val pic = queryParams["pic"]
                            if (!TextUtils.isEmpty(pic)) {
                                sharePic = pic
                            }
                            rl_share.visibility = View.VISIBLE
                        } else {
                            rl_share.visibility = View.GONE
                        }
                    }

                    val isHeaderShow = queryParams["isHeaderShow"]
                    if (!TextUtils.isEmpty(isHeaderShow)) {
                        if ("false" == isHeaderShow) {
                            rl_title.visibility = View.GONE
                        } else {
                            rl_title.visibility = View.VISIBLE
                        }
                    }
                    // This check runs after isHeaderShow, so it wins.
                    // "isHeaderShow=true&hideLocalNavBar=true" hides the header.
                    val hideLocalNavBar = queryParams["hideLocalNavBar"]
                    if (!TextUtils.isEmpty(hideLocalNavBar)) {
                        if ("true" == hideLocalNavBar) {
                            rl_title.visibility = View.GONE
                        } else {
                            rl_title.visibility = View.VISIBLE
                        }
                    }
                    // The collection button stays hidden from clearRightBtn until the tag 1 reply
                    // shows it.
                    if (!TextUtils.isEmpty(queryParams["bizType"])) {
                        bizType = queryParams["bizType"]
                        bizKey = queryParams["bizKey"]

                        HttpUserServiceManager.getInstance().getCollectionsState(bizType, bizKey, 1, this)
                    } else {
                        rl_collection.visibility = View.GONE
                    }
                    // Only the exact value "1" enables the reward. Its view starts from bizKey
                    // even when the user is not logged in.
                    if (!TextUtils.isEmpty(queryParams["hxReward"])) {
                        if ("1" == queryParams["hxReward"]) {
                            val isPatient = UserManager.getInstance().isLogin()
                            //已登录且尚未展示过引导页时展示引导
                            val isShowPatientGuide = SPUtils.getBoolean("GUIDE_PATIENT_KEY", false)
                            if (isPatient && !isShowPatientGuide) {
                                // The flag is stored before the dialog opens, so the guide shows
                                // at most once.
                                SPUtils.setBoolean("GUIDE_PATIENT_KEY", true)
                                GuideRewardDialog(activity).show()
                            }
                            WebUtils.initRewardBall(sign_view,queryParams["bizKey"],"watchArticle")
                        }
                    }

                } else {
                    // For a URL with no query, the header shows again unless the hideLocalNavBar
                    // message hid it.
                    if(!hideLocalNavBar){
                        rl_title.visibility = View.VISIBLE
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the reward view when the fragment's view is torn down.
        sign_view?.dismiss()
    }
    /**
     * On Lollipop and later, the chooser result is turned into Uris by parseResult. The legacy
     * path passes the intent's data only on RESULT_OK and otherwise answers null, so a cancelled
     * pick still releases the page. Each callback is set to null after it is used.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == REQUEST_SELECT_FILE) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) return
                uploadMessage!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
                uploadMessage = null
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return
            val result = if (intent == null || resultCode != Activity.RESULT_OK) null else intent.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }
    }
}
