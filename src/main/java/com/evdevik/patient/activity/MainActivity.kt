/*
 * Runs the app's main tabbed screen: a pager of four fragments driven by a bottom bar, plus the
 * startup work of fetching configuration, ads, badges, agreements and server time. Each presenter
 * request is passed an integer code, and onSuccess and onError switch on that code to store
 * settings, update the bottom bar's badges or show dialogs. The IS_AUTHOR service hook and the
 * type 8 result share the block field, so one auth query stays pending at a time. EventBus login,
 * logout and red-point events, along with every resume, re-run the badge and agreement checks.
 */
package com.evdevik.patient.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment

import com.evdevik.base.BaseApplication
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.FrameWorkConfigBean
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.bean.home.RedPointBean
import com.evdevik.base.bean.user.PointBean
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.push.PushManager
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.util.SchemaUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.CommonPageAdapter
import com.evdevik.base.view.NoScrollViewPager
import com.evdevik.community.fragment.CommunityFragment
import com.evdevik.patient.R
import com.evdevik.patient.dialog.AddDialog
import com.evdevik.patient.dialog.MainDialogManager
import com.evdevik.patient.dialog.PrivateDialog
import com.evdevik.patient.presenter.MainPresenter
import com.evdevik.patient.view.BottomView
import com.evdevik.user.fragment.MessageFragment
import com.evdevik.user.fragment.UserFragment
import com.welbevel.home.fragment.HomeFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.base.aladdin.AladdinService
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceResponseModel
import com.base.webcache.FileLocalCacheModel
import com.base.webcache.OnAuthorizationListener
import com.base.webcache.WebCacheService
import com.starfish.base.chat.ChatService
import com.starfish.event.AutoEventService
import com.starfish.serviceconfig.ServiceConfig

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/MainActivity")
class MainActivity : BaseActivity<MainPresenter>(), IHttpView {
    /**
     * Kept so config and badge results can reach the home and community pages after the pager is
     * built.
     */
    private var communityFragment: CommunityFragment? = null
    private var homeFragment: HomeFragment? = null
    /**
     * Tab position read from the launching intent's "index" extra, defaulting to 0; it can become
     * null only when onNewIntent gets a null intent, which setCurrent then treats as 0.
     */
    private var index: Int? = null
    /**
     * Non-null only after a floating-window service start, and onDestroy uses it to decide whether
     * to dismiss the float dialog.
     */
    private var serviceIntent: Intent? = null
    /**
     * Set while the agreement dialog is open, so repeated type 7 results from each onResume don't
     * open a second dialog on top of it.
     */
    private var isShowPrivate = false
    /**
     * Callback from the latest IS_AUTHOR request, held until a type 8 success or error answers it,
     * then cleared so it runs at most once.
     */
    private var block: ((model: ServiceResponseModel, data: Any?) -> Unit)? = null

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so initScheme reads the new intent's "scheme" extra instead
        // of the one the activity was first started with.
        setIntent(intent)
        try {
            index = intent?.getIntExtra("index", 0)
            findViewById<BottomView>(R.id.bottom_view).setCurrent(index ?: 0)
            initScheme()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        super.create(savedInstanceState)
        // IM is started here only for a user already logged in when the activity is created.
        if (UserManager.getInstance().isLogin) {
            BaseApplication.getApp().initIM()
        }
    }

    override fun getTCName(): String? {
        return ""
    }


    override fun isChangeHead(): Boolean {
        return false
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
        if (serviceIntent != null) {
            AladdinService.dismissFloatDialog()
        }

    }

    override fun onResume() {
        super.onResume()
        // The activity dialog is offered only while the first page, home, is showing.
        if (findViewById<NoScrollViewPager>(R.id.view_pager).currentItem == 0) {
            MainDialogManager.getInstance().showActivityDialog(true)
        }
        ServiceConfig.getInstance().getConfig(this)

        try {
            if ("https://api.example" != "https://api.example") {
                if (AladdinService.checkFloatPermission(this)) {
                    serviceIntent = AladdinService.start()
                } else {
                    //没有开启悬浮框权限
                    AladdinService.showFloatDialog()
                }
            }
            // Refreshes badges on every resume, so counts read elsewhere are current when the user
            // returns.
            initRedPoint()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mPresenter.behavior(12)
        if (UserManager.getInstance().isLogin) {
            // For a logged-in user, the agreement version check is run only from the callback
            // passed to getActivityDialog, so it follows the activity dialog step; logged-out
            // users are checked at once.
            MainDialogManager.getInstance().getActivityDialog {
                mPresenter.latestUserProtocol(7)
            }
            mPresenter.getResourceList(11)
        } else {
            mPresenter.latestUserProtocol(7)
        }
    }


    override fun initView() {
        EventBus.getDefault().register(this)
        // Global hooks keyed by name, which other modules reach through ServiceManager while this
        // activity is registering them.
        ServiceManager.getInstance().registerAop("INVALID_TOKEN", InvalidTokenListener())
        ServiceManager.getInstance().registerAop("GO_LOGIN", GoLoginListener())
        ServiceManager.getInstance().registerAop("GO_SWITCH", GoSwitchListener())
        ServiceManager.getInstance().registerAop("IS_AUTHOR", object : ServiceAopListener {
            // A logged-out user is answered false at once; otherwise the callback is parked in
            // block and answered by the type 8 result or error.
            override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?) {
                if (UserManager.getInstance().isLogin) {
                    this@MainActivity.block = block
                    mPresenter.getAuthStatus(8)
                } else {
                    val response = ServiceResponseModel("", false)
                    block?.invoke(response, null)
                }
            }
        })
        ServiceManager.getInstance().registerAop(REFRESH_BOTTOM, object : ServiceAopListener {
            override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?) {
                // Lets other modules refresh the message badge through the type 3 result.
                mPresenter.getMessagePoint(3)
            }
        })
        val version = SPUtils.getString("APP_GUIDE_VERSION")
        // The guide runs once per app version name: the stored version is updated right after
        // launch, so a later start with the same version skips it.
        if (AppUtils.getVersionName() != version) {
            startActivity(Intent(this, GuideActivity::class.java))
            SPUtils.setString("APP_GUIDE_VERSION", AppUtils.getVersionName())
        }
        PushManager.isInit = true
        // Read before initViewPager, which uses it to pick the starting tab.
        index = intent.getIntExtra("index", 0)
        initViewPager()
        initScheme()
        // Passes WebFragmentSetter to the video service.
        BaseApplication.getApp().getVideoService().setWebFragment(WebFragmentSetter)
    }

    private fun initWeb() {
        // 20 MB cache, 10 minutes
        WebCacheService.getInstance().setCacheConfig(1, 20971520L, this, 600000L)

        // Each entry registers a script file name together with a path under js/, a MIME type and
        // charset in the web cache, presumably so pages can be served those files locally; it is
        // called only when the config flag isUseWeb is set.
        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "20181206111502.zepto.min.js",
                        "js/20181206111502.zepto.min.js", null, "application/x-javascript", "utf-8"
                )
        )
        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "f2.min.js",
                        "js/f2.min.js", null, "application/x-javascript", "utf-8"
                )
        )
        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "F2020041516533752000006786.react-16.13.1.production.min.js",
                        "js/F2020041516533752000006786.react-16.13.1.production.min.js", null, "application/x-javascript", "utf-8"
                )
        )
        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "F2020041516554831400006614.react-dom-16.13.1.production.min.js",
                        "js/F2020041516554831400006614.react-dom-16.13.1.production.min.js", null, "application/x-javascript", "utf-8"
                )
        )
        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "F2020070110361330400004266.moment.min.js",
                        "js/F2020070110361330400004266.moment.min.js", null, "application/x-javascript", "utf-8"
                )
        )

        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "F2021011917291607900008259.HxApp-v1.0.js",
                        "js/F2021011917291607900008259.HxApp-v1.0.js", null, "application/x-javascript", "utf-8"
                )
        )

        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "F2021031009530672900001224.appCommunity.js",
                        "js/F2021031009530672900001224.appCommunity.js", null, "application/x-javascript", "utf-8"
                )
        )
        WebCacheService.getInstance().addFileLocalCache(
                FileLocalCacheModel(
                        "jquery-3.2.1.min.js",
                        "js/jquery-3.2.1.min.js", null, "application/x-javascript", "utf-8"
                )
        )
    }

    override fun resume() {
        super.resume()
        if (UserManager.getInstance().isLogin) {
            // Video routing is prepared only for logged-in users.
            RouterManager.getInstance().initNewVideo()
        }
    }

    private fun initScheme() {
        val scheme = intent.getStringExtra("scheme")
        // An empty or missing "scheme" extra leaves navigation alone; otherwise SchemeUtils opens
        // the target on top of the main screen.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeUtils.startIntent(this, scheme)
        }
    }

    override fun initData() {
        // Config comes back as type 5, which switches chat, scheme, web cache and click-event
        // settings.
        mPresenter.getConfig(5)
        MainDialogManager.getInstance().show(this)
        mPresenter.queryAd(1)
        mPresenter.getAppConfig("patient_dot_config", 2)
        mPresenter.getContact(6)
        // A successful authorization saves the status with type 9, which has no branch in
        // onSuccess; failure does nothing.
        WebCacheService.getInstance().setOnAuthorizationListener(object : OnAuthorizationListener {
            override fun onSuccess() {
                mPresenter.saveAuthStatus(9)
            }

            override fun onFail() {
            }
        })
        // The type 10 result turns server time into a clock offset.
        mPresenter.currentTime(10)
    }

    override fun onBackPressed() {
        try {
            // 再回到空闲的手机主界面的代码如下：
            val intent =  Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            // Both login and logout refresh the login-dependent dialogs, but only logout also logs
            // the video service out.
            if ("EVENT_LOGIN_SUCCESS" == event || "EVENT_LOGOUT_SUCCESS" == event) {
                MainDialogManager.getInstance().showByLogin(this)
                if ("EVENT_LOGIN_SUCCESS" != event) {
                    BaseApplication.getApp().getVideoService().userLogout()
                }
            }
            // Pushed messages and explicit refresh requests both re-fetch badges, or clear them
            // when logged out.
            if ("EVENT_RED_POINT_REFRESH" == event || "EVENT_MESSAGE_PUSH" == event) {
                initRedPoint()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // The ad URL and scheme are saved to preferences for other screens to read; a null
                // body leaves the previous values.
                val responseBody = result?.data as JSONObject?
                if (responseBody != null) {
                    SPUtils.setString("ADVERTISEMENT_URL", responseBody.getString("normalUrl"))
                    SPUtils.setString("ADVERTISEMENT_SCHEME", responseBody.getString("scheme"))
                }
            }
            2 -> {
                // The data arrives as a JSON string; if it is null or lacks a "channel" array,
                // both flags stay false and both channels are turned off.
                val responseBody = JSON.parseObject(result?.data as String?)
                var ali = false
                var umeng = false
                val jsonArray = responseBody?.getJSONArray("channel")
                if (responseBody != null && jsonArray != null) {
                    for (i in 0 until jsonArray.size) {
                        val channel = jsonArray.getString(i)
                        if ("ali" == channel) {
                            ali = true
                        }
                        if ("umeng" == channel) {
                            umeng = true
                        }
                    }
                }
                LogUtils.e("ali = $ali")
                LogUtils.e("umeng = $umeng")
                DCUtils.CHANNEL_ALI = ali
                DCUtils.CHANNEL_UMENG = umeng
            }
            3 -> {
                // Badge counts from all entries are summed onto tab 2, for example entries of 3
                // and 4 give a badge of 7.
                val responseBody = result?.data as MutableList<PointBean>?
                var count = 0
                if (responseBody != null) {
                    for (pointBean in responseBody) {
                        count += pointBean.messageRedPointCount
                    }
                }
                findViewById<BottomView>(R.id.bottom_view).setRedPoint(2, count)
            }
            4 -> {
                // The middle badge is hidden first, then shown again only when the first entry has
                // a positive count; the view it returns is handed to the community page.
                findViewById<BottomView>(R.id.bottom_view).showMiddleRedPoint(1, false)
                val responseBody = result?.data as MutableList<RedPointBean>?
                if (responseBody != null && responseBody.size > 0) {
                    if (responseBody[0].messageRedPointCount > 0) {
                        val view = findViewById<BottomView>(R.id.bottom_view).showMiddleRedPoint(1, true)
                        communityFragment?.showRedPoint(view)
                    }
                }

            }
            5 -> {
                // The new config is stored first, because every line below reads its flags back
                // through isUseNew.
                BaseApplication.getApp().setUseNew(result?.data as FrameWorkConfigBean)
                ChatService.getInstance().setLogoResource(R.mipmap.ic_launcher)
                ChatService.getInstance().setUseInquiry(BaseApplication.getApp().isUseNew().isUseInquiry)
                ChatService.getInstance().setUseInquiryCard(BaseApplication.getApp().isUseNew().isUseInquiryCard)
                UserManager.getInstance().setSendClickEvent(BaseApplication.getApp().isUseNew().isSendClickEvent)
                AutoEventService.getInstance().setSendClickEvent(UserManager.getInstance().getSendClickEvent())
                UserManager.getInstance().setTestYouzanKey(BaseApplication.getApp().isUseNew().youzanKey)
                if(BaseApplication.getApp().isUseNew().isUseChatNew && UserManager.getInstance().isLogin){
                    RouterManager.getInstance().initChat()
                }
                if(BaseApplication.getApp().isUseNew().isUseScheme){
                    SchemaUtils.requestSchema()
                }
                if(BaseApplication.getApp().isUseNew().isUseWeb){
                    initWeb()
                }
                // Runs after the flags are applied, so the home menu reloads with the new config.
                homeFragment?.homeMenuFragment?.getData()
            }
            6 -> {
                val responseBody = result?.data as MutableList<HashMap<String, Any>>?
                GlobalScope.launch(block = OnSuccessCoroutine(responseBody))
            }
            7 -> {
                val version = result?.data as Int

                if (UserManager.getInstance().isLogin) {
                    // An unset stored version counts as 2; a server version of 3 against that
                    // shows the agreement dialog, and the second callback saves 3 and starts push
                    // setup.
                    if (version != SPUtils.getInteger("PRIVITE_VERSION", 2)) {
                        if (!isShowPrivate) {
                            isShowPrivate = true
                            PrivateDialog.show(PrivateAgreeListener(), object : com.evdevik.base.view.OnMultiClickListener() { override fun onMultiClick(v: android.view.View?) {
                                isShowPrivate = false
                                SPUtils.setInteger("PRIVITE_VERSION", version)
                                PushManager.getInstance().initUm()
                            } }, "拒绝")
                        }
                    }
                } else {
                    // A logged-out user is never prompted; the server version is just stored, so a
                    // later login prompts only if the version changes again.
                    SPUtils.setInteger("PRIVITE_VERSION", version)
                }

            }
            8 -> {
                // A data value of 1 answers the pending auth request true, any other value false.
                val flag = (result?.data as Int) == 1
                val response = ServiceResponseModel("", flag)
                block?.invoke(response, null)
                block = null
            }
            10 -> {
                val time = result?.data as Long
                // Stores server time minus device time, for example a server at 1,000,500 ms and a
                // device at 1,000,000 ms gives an offset of 500.
                UserManager.getInstance().currentTime = time - System.currentTimeMillis()
                Log.v("time", UserManager.getInstance().currentTime.toString() + "")
            }
            11 -> {
                val reponseBody = result?.data as QJHToastBean?
                if (reponseBody != null) {
                    val qjhToastBeanList = reponseBody.qjh_guide_wechat
                    if (qjhToastBeanList != null) {
                        for (bean in qjhToastBeanList) {
                            // Calling equals on the literal means a null resourceName matches
                            // neither name and is skipped.
                            if ("消息列表".equals(bean.resourceName)) {
                                BaseApplication.getApp().setChatToast(bean)
                            } else if ("病历本".equals(bean.resourceName)) {
                                BaseApplication.getApp().setRecordToast(bean)
                            }
                        }
                    }
                }
            }

        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Only the auth query needs an error path, so its caller gets false instead of waiting on
        // a reply that never comes.
        if (type == 8) {
            val response = ServiceResponseModel("", false)
            block?.invoke(response, null)
            block = null
        }
    }

    private fun initRedPoint() {
        if (UserManager.getInstance().isLogin) {
            mPresenter.getMessagePoint(3)
            mPresenter.active(101)
        } else {
            // Logged-out users get every badge cleared instead of a request.
            findViewById<BottomView>(R.id.bottom_view).clearRedPoint()
        }

    }

    private fun initViewPager() {
        communityFragment = CommunityFragment()
        homeFragment = HomeFragment()
        // Page order sets the tab positions used below: 0 home, 1 community, 2 messages, 3 user.
        findViewById<NoScrollViewPager>(R.id.view_pager).adapter = CommonPageAdapter(supportFragmentManager, mutableListOf<Fragment>(
                homeFragment!!,
                communityFragment!!,
                MessageFragment(),
                UserFragment()
        ))
        findViewById<BottomView>(R.id.bottom_view).setOnBottomClickListener(object : BottomView.OnBottomClickListener {
            // Logged in, every tab returns true; logged out, tabs 0 and 1 return true while tabs 2
            // and 3 open login and return false.
            override fun onBottomClick(position: Int): Boolean {
                MainDialogManager.getInstance().showActivityDialog(position == 0)
                mPresenter.communityRedPoint(4)
                if (UserManager.getInstance().isLogin) {
                    if (position == 2){
                        // Flags the message page to reload when the user taps its tab.
                        MessageFragment.needRefresh = true
                    }
                    mPresenter.active(101)
                    return true
                } else {
                    if (!(position == 0 || position == 1)) {
                        RouterManager.getInstance().openLoginActivity()
                    }
                    if (position == 0 || position == 1) {
                        return true
                    }
                }
                return false
            }

            override fun onAddClick() {
                if (UserManager.getInstance().isLogin) {
                    AddDialog(this@MainActivity).show()
                } else {
                    RouterManager.getInstance().openLoginActivity()
                }
            }
        })
        // With four pages and a limit of 4, no page is destroyed when off screen, so fragment
        // state survives tab switches.
        findViewById<NoScrollViewPager>(R.id.view_pager).offscreenPageLimit = 4
        findViewById<BottomView>(R.id.bottom_view).setViewPager(findViewById(R.id.view_pager))
        findViewById<BottomView>(R.id.bottom_view).setCurrent(index ?: 0)
        // Matches the check in onResume: the activity dialog is shown only when starting on home.
        if (index != null && index == 0) {
            MainDialogManager.getInstance().showActivityDialog(true)
        }

    }

    companion object {
        /**
         * The service-hook key registered in initView for badge refresh.
         */
        var REFRESH_BOTTOM = "REFRESH_BOTTOM"
    }
}
