/*
 * The app's Application, created by the Sophix stub once patching is set up. attachBaseContext
 * makes it reachable through getApp at once. onCreate wires the app's services: the module
 * registry, the foreground counter, toasts, the router, the record-id cache, the login and record
 * modules' API client, the stored session and its headers, push, and the usage-time and
 * start/leave statistics. SDKs that collect device data (Alibaba
 * analytics, the one-key login SDK, the X5 web core) start here only once the privacy consent is
 * stored; on first consent PushManager.initUm starts them. It also keeps the process-wide state
 * read across screens: the server's framework switches (isUseNew, the last ones kept in SPUtils), the resource entries shown on
 * the record and chat pages, the auto-play choice for videos on mobile data, and the install id
 * (getUtdId) sent as deviceId.
 */
package com.evdevik.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evdevik.base.bean.FrameWorkConfigBean;
import com.evdevik.base.bean.QJHToastBean;
import com.evdevik.base.cache.CacheDataSource;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.help.push.PushManager;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.http.api.APIManager;
import com.evdevik.base.manager.ActivityManager;
import com.evdevik.base.manager.ToastManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.AppUtils;
import com.evdevik.base.util.OneKeyUtils;
import com.evdevik.base.util.SPUtils;
import com.evdevik.base.util.SignUtils;
import com.evdevik.base.util.WebUtils;
import com.evdevik.patient.UseTimeUtil;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.base.agora.AgoraVideoChatService;
import com.base.api.ApiConfig;
import com.base.api.ApiServiceManager;
import com.base.cache.CacheService;
import com.base.servicemanager.ServiceManager;
import com.base.videochat.IVideoChatService;
import com.base.webcache.YouZanActivity;
import com.google.gson.Gson;

import java.util.UUID;

public class BaseApplication extends Application {

    private static BaseApplication app;

    /**
     * Access key and secret of the API request signature (HeaderInterceptor, web pages).
     */
    public static String ak = "YOUR_SIGN_AK";
    public static String sk = "YOUR_SIGN_SK";

    /**
     * A session that ends within this many milliseconds of leaving the app continues on return.
     */
    private static final long STOP_USE_TIME_FOR_NEW = 30 * 1000L;

    /**
     * SPUtils key of the last framework config the server sent, as JSON.
     */
    private static final String FRAMEWORK_CONFIG = "FRAMEWORK_CONFIG";

    private FrameWorkConfigBean useNew;
    private QJHToastBean.ToastBean recordToast;
    private QJHToastBean.ToastBean chatToast;
    /**
     * Set once the user allowed videos to play on mobile data; kept for this process only.
     */
    private boolean isAutoVideo = false;

    public static BaseApplication getApp() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ServiceManager.Companion.getInstance().setApplication(this);
        ActivityManager.getInstance().initGlobeActivity(this);
        ToastManager.getInstance().init();
        ARouter.init(this);
        CacheService.Companion.getInstance().setDataSource(new CacheDataSource());
        initApiConfig();
        UserManager.getInstance().init();
        SignUtils.INSTANCE.addHeader();
        PushManager.getInstance().init(this);
        if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
            initAli();
            OneKeyUtils.INSTANCE.init();
            WebUtils.init();
        }
        if (!SPUtils.getBoolean("YOUZAN_TIPS", true)) {
            initYouZan();
        }
        DCUtils.INSTANCE.startAppTimeCount();
        UseTimeUtil.Companion.getInstance().startStatistics(STOP_USE_TIME_FOR_NEW);
    }

    /**
     * Points the login and record modules' API client at the app's API host (the stored
     * NEW_BASE_URL, as APIManager.setNewUrl does when the host changes). Its user-agent header is
     * added only once consent is stored; on first consent PushManager.initUm adds it.
     */
    private void initApiConfig() {
        ApiConfig apiConfig = APIManager.buildApiConfig(SPUtils.getString("NEW_BASE_URL", APIManager.NEW_BASE_URL));
        if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
            apiConfig.getHeader().put("user-agent", AppUtils.getUserAgent());
        }
        ApiServiceManager.Companion.getInstance().setConfig(apiConfig);
    }

    /**
     * A random id made on first use and kept in SPUtils, which identifies this installation.
     */
    public String getUtdId() {
        String utdId = SPUtils.getString("UTD_ID", "");
        if (TextUtils.isEmpty(utdId)) {
            utdId = UUID.randomUUID().toString().replace("-", "");
            SPUtils.setString("UTD_ID", utdId);
        }
        return utdId;
    }

    /**
     * The server's framework switches: at a start, the last config the server sent (kept in
     * SPUtils), or on a first start the defaults (all off), until the config request answers.
     */
    public FrameWorkConfigBean isUseNew() {
        if (useNew == null) {
            useNew = new Gson().fromJson(SPUtils.getString(FRAMEWORK_CONFIG, ""), FrameWorkConfigBean.class);
        }
        if (useNew == null) {
            useNew = new FrameWorkConfigBean(false, false, false, false, false,
                    10, false, false, "", false, false, false, false, "false");
        }
        return useNew;
    }

    public void setUseNew(FrameWorkConfigBean useNew) {
        if (useNew != null) {
            this.useNew = useNew;
            SPUtils.setString(FRAMEWORK_CONFIG, new Gson().toJson(useNew));
        }
    }

    public QJHToastBean.ToastBean getRecordToast() {
        return recordToast;
    }

    public void setRecordToast(QJHToastBean.ToastBean recordToast) {
        this.recordToast = recordToast;
    }

    public QJHToastBean.ToastBean getChatToast() {
        return chatToast;
    }

    public void setChatToast(QJHToastBean.ToastBean chatToast) {
        this.chatToast = chatToast;
    }

    public boolean isAutoVideo() {
        return isAutoVideo;
    }

    public void setAutoVideo(boolean autoVideo) {
        isAutoVideo = autoVideo;
    }

    /**
     * The video meeting service (Agora).
     */
    public IVideoChatService getVideoService() {
        return AgoraVideoChatService.Companion.getInstance();
    }

    /**
     * Which build of the WeChat mini program is opened and shared: this app opens the released
     * one, neither the development nor the preview build.
     */
    public boolean isMiniDebug() {
        return false;
    }

    public boolean isMiniPre() {
        return false;
    }

    public boolean isMiniRelease() {
        return true;
    }

    /**
     * Starts the chat for the signed-in user when the server switched to the new chat; the
     * built-in chat needs no start.
     */
    public void initIM() {
        if (UserManager.getInstance().isLogin() && isUseNew().isUseChatNew()) {
            RouterManager.getInstance().initChat();
        }
    }

    /**
     * Starts Alibaba mobile analytics, then tells it the current user.
     */
    public void initAli() {
        try {
            MANServiceProvider.getService().getMANAnalytics().init(this, getApplicationContext(),
                    "YOUR_ALI_APP_KEY", "YOUR_ALI_APP_SECRET");
            MANServiceProvider.getService().getMANAnalytics().setAppVersion(AppUtils.getVersionName());
            setEventBaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the Youzan shop SDK with the shop key of the framework config.
     */
    public void initYouZan() {
        try {
            YouZanActivity.Companion.init(this, UserManager.getInstance().getTestYouzanKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the analytics the signed-in user's name and id (empty when signed out), so later
     * events belong to that account. Nothing is sent before consent.
     */
    public void setEventBaseData() {
        if (!SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
            return;
        }
        try {
            String userName = UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserName() : "";
            String userId = UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserId() : "";
            MANServiceProvider.getService().getMANAnalytics().updateUserAccount(
                    userName == null ? "" : userName, userId == null ? "" : userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
