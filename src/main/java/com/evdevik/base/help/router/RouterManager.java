/*
 * Routes the app's screens: most methods build an ARouter path with string, int, boolean or
 * serializable extras and navigate. Record and chat screens instead switch between in-process
 * Kotlin activities and ARouter routes, depending on flags from
 * BaseApplication.getApp().isUseNew(). A lazily created singleton registers itself on the default
 * EventBus, so two shared fields can be completed later: a pending OnCallBackListener set by the
 * scan, order, identity, guide and record-fold flows and fired once by an "EVENT_ROUTER_CALL"
 * message, and a pending OnLoginListener fired once by "EVENT_LOGIN_SUCCESS". initChat installs
 * the blocks the chat service calls and runs before every chat this class creates.
 */
package com.evdevik.base.help.router;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.bean.commun.CommunMenuBean;
import com.evdevik.base.bean.user.OrderBean;
import com.evdevik.base.help.event.EventMessage;
import com.evdevik.base.help.push.PushManager;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.api.APIManager;
import com.evdevik.base.http.manager.HttpPatientServiceManager;
import com.evdevik.base.listener.OnCallBackListener;
import com.evdevik.base.listener.OnLoginListener;
import com.evdevik.base.manager.ActivityManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.CacheUtils;
import com.evdevik.base.util.SchemaUtils;
import com.evdevik.base.util.SchemeUtils;
import com.evdevik.base.util.WebUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.base.api.ApiServiceManager;
import com.base.cache.model.CacheModel;
import com.base.record.activity.PatientGuideActivity;
import com.base.record.activity.PatientInfoActivity;
import com.base.record.activity.RecordDetailActivity;
import com.base.record.activity.RecordDownloadActivity;
import com.base.record.activity.RecordExpActivity;
import com.base.record.activity.RecordFoldActivity;
import com.base.record.activity.RecordUploadActivity;
import com.base.record.activity.RecordWriteActivity;
import com.base.record.fragment.RecordDialogFragment;
import com.base.servicemanager.IViewService;
import com.base.servicemanager.ServiceManager;
import com.base.servicemanager.ServiceRequestModel;
import com.base.servicemanager.ServiceResponseModel;
import com.base.videochat.ChatIdentity;
import com.base.videochat.ChatStatus;
import com.base.videochat.IGroupVideoChat;
import com.base.videochat.IVideoChatService;
import com.base.view.CommV4Dialog;
import com.base.view.listener.OnMultiClickListener;
import com.base.webcache.WebCacheService;
import com.starfish.base.chat.ChatService;
import com.starfish.base.chat.listener.OnRecordCallBackListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Only one instance is built, by getInstance, and since it stays registered with EventBus it is
 * kept for the life of the process.
 */
public class RouterManager {

    /**
     * Assigned on the first getInstance call and never cleared afterwards.
     */
    private static RouterManager instance;

    /**
     * True while an isMrAuth request from openIdentityAuthActivity(listener) is in flight; further
     * calls return at once until onSuccess or onError resets it.
     */
    private boolean isJoin;

    /**
     * Pending login result callback; set by openLoginActivity(listener), cleared by
     * openLoginActivity() and after the login-success event delivers it.
     */
    private OnLoginListener loginListener;

    /**
     * One pending result callback shared by every flow that assigns it; a newer flow replaces an
     * older one that has not fired yet, and onEvent(EventMessage) clears it after one delivery.
     */
    private OnCallBackListener listener;

    /**
     * Record id observer installed by the latest initChat call; replaced on the next call.
     */
    private Observer<CacheModel> chatRecordObserver;

    /**
     * Builds the instance on first use, which also registers it with EventBus; every later call
     * returns that same object.
     */
    public static RouterManager getInstance() {
        if (instance == null) {
            instance = new RouterManager();
        }
        return instance;
    }


    private RouterManager() {
        // Without this registration neither onEvent method would receive posts, so the pending
        // listeners would never be called.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread for every EventMessage; only type "EVENT_ROUTER_CALL" with a pending
     * listener does anything, and the listener receives message.data as its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        try {
            if (listener != null)
                if ("EVENT_ROUTER_CALL".equals(message.type)) {
                    listener.onCallBack(message.data);
                    // Clearing after one call makes each stored listener one-shot, so a second
                    // "EVENT_ROUTER_CALL" is ignored until some flow stores a new listener.
                    listener = null;
                }
        } catch (Exception e) {
            // An exception thrown by the listener is printed and swallowed; since it is thrown
            // before the clear, the listener then stays stored.
            e.printStackTrace();
        }
    }

    /**
     * Receives plain String events; only "EVENT_LOGIN_SUCCESS" with a pending loginListener
     * triggers onResult(true), after which the listener is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        try {
            if (loginListener != null)
                if ("EVENT_LOGIN_SUCCESS".equals(s)) {
                    loginListener.onResult(true);
                    loginListener = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWelcomeActivity() {
        ARouter.getInstance().build("/app/WelcomeActivity").navigation();
    }

    /**
     * Same route as the no-argument version, with the link carried as the "scheme" string extra.
     */
    public void openWelcomeActivity(String schemeUrl) {
        ARouter.getInstance().build("/app/WelcomeActivity")
                .withString("scheme", schemeUrl)
                .navigation();
    }


    /**
     * Delegates with tab index 0.
     */
    public void openMainActivity() {
        openMainActivity(0);
    }


    /**
     * Combines both MainActivity overloads: the link goes in "scheme" and the index is fixed at 0.
     */
    public void openMainActivity(String schemeUrl) {
        ARouter.getInstance().build("/app/MainActivity")
                .withString("scheme", schemeUrl)
                .withInt("index", 0)
                .navigation();
    }

    /**
     * Every argument is forwarded as a string extra of the same name; null values are passed along
     * as given.
     */
    public void openCommunVideoActivity(String videoSceneType, String sourceDiaryId, String bizKey, String dimensionType, String commentId, String nickName) {
        ARouter.getInstance().build("/ModuleCommun/CommunityVideoActivity")
                .withString("videoSceneType", videoSceneType)
                .withString("sourceDiaryId", sourceDiaryId)
                .withString("bizKey", bizKey)
                .withString("dimensionType", dimensionType)
                .withString("nickName", nickName)
                .withString("commentId", commentId)
                .navigation();
    }

    public void openMainActivity(int index) {
        ARouter.getInstance().build("/app/MainActivity")
                .withInt("index", index)
                .navigation();
    }

    public void openSmartReportVideo(String reportId, String videoId) {
        ARouter.getInstance().build("/ModuleUser/SmartReportVideoActivity")
                .withString("reportId", reportId)
                .withString("videoId", videoId)
                .navigation();
    }

    /**
     * Opens login through the "loginViewService" view service instead of ARouter, handing it
     * formatted agreement links, display texts, a debug flag of false and the current activity in
     * one map.
     */
    public void openLoginActivity(String schemeUrl) {

        IViewService viewService = ServiceManager.Companion.getInstance().getViewService("loginViewService");
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("agreementUrl", WebUtils.getFormatUrl("https://static.example/front-release/html/F2022030715464451400008635.deploy.html"));
        maps.put("agreementPrivateUrl", WebUtils.getFormatUrl("https://static.example/front-release/html/F2022030414390742500000669.deploy.html"));
        maps.put("wxKey", "YOUR_WECHAT_APP_ID");
        maps.put("loginTitle", "示例应用");
        maps.put("subTitle", "帮助肿瘤患者，活得更久，活得更好");
        maps.put("debug", false);
        maps.put("activity", ActivityManager.getInstance().getCurrentActivity());
        // The callback has two result paths: path "changeUrl" carries a new API base URL in
        // getData(), while any other path means login finished and loginActivity is the login
        // Activity.
        viewService.openActivity(new ServiceRequestModel("loginActivity", maps), new Function2<ServiceResponseModel, Object, Unit>() {
            @Override
            public Unit invoke(ServiceResponseModel serviceResponseModel, Object loginActivity) {
                // Push setup runs on every callback, whichever path it reports.
                PushManager.getInstance().initUm();
                if (serviceResponseModel.getPath().equals("changeUrl")) {
                    String url = serviceResponseModel.getData().toString();
                    // Drops one trailing slash before storing, e.g. "host/api/" becomes
                    // "host/api"; only the last character is checked, so "host//" becomes "host/".
                    if (url.substring(url.length() - 1, url.length()).equals("/")) {
                        url = url.substring(0, url.length() - 1);
                    }
                    APIManager.setNewUrl(url);
                } else {
                    // The second callback argument is cast to Activity; it is finished at the end
                    // of this branch, after any scheme navigation has been started from it.
                    Activity activity = (Activity) loginActivity;
                    //清空缓存
                    WebCacheService.Companion.getInstance().clearCache();
                    // The web cache is cleared before UserManager.login() and started again only
                    // after video setup, so the two cache calls bracket the login steps.
                    UserManager.getInstance().login();
                    // An empty schemeUrl, which both other overloads pass, skips forwarding.
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        SchemeUtils.startIntent(activity, schemeUrl);
                    }

                    // Called without clearing the field; clearing happens in onEvent(String) or in
                    // the next openLoginActivity() call.
                    if (loginListener != null) {
                        loginListener.onResult(true);
                    }
                    initNewVideo();
                    WebCacheService.Companion.getInstance().startCache();
                    activity.finish();
                }
                // Runs on both paths: the deviceToken header is added to ApiServiceManager's
                // shared header map for normal logins and removed for special logins.
                if (!UserManager.getInstance().getSpecialLogin()) {
                    ApiServiceManager.Companion.getInstance().getConfig().getHeader().put("deviceToken", UserManager.getInstance().getDeviceToken());
                } else {
                    ApiServiceManager.Companion.getInstance().getConfig().getHeader().remove("deviceToken");
                }
                return null;
            }
        });
    }

    /**
     * Clears any earlier login listener so it is not notified by this login, then opens login with
     * no link to forward.
     */
    public void openLoginActivity() {
        loginListener = null;
        openLoginActivity("");
    }

    /**
     * Sets up the video service once, with meeting type "multi", patient identity and the current
     * activity as context; the isInit() check makes repeated calls no-ops.
     */
    public void initNewVideo() {
        //进行新视频的初始化
        IVideoChatService videoService = BaseApplication.getApp().getVideoService();
        if (!videoService.isInit()) {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("meetingType", "multi");
            maps.put("context", ActivityManager.getInstance().getCurrentActivity());
            maps.put("chatIdentity", ChatIdentity.PATIENT);
            maps.put("baseUrl", "https://api.example");
            videoService.init(maps, BaseApplication.getApp());
        }
    }

    /**
     * Stores the listener before opening login; it is reported through the view-service callback
     * and the login-success event.
     */
    public void openLoginActivity(OnLoginListener listener) {
        this.loginListener = listener;
        openLoginActivity("");
    }

    public Fragment getWebViewBaseFragment(String url) {
        return getWebViewBaseFragment(url, "");
    }

    /**
     * For a fragment route ARouter's navigation() returns the fragment instance, which is cast to
     * Fragment; url and title travel as string extras.
     */
    public Fragment getWebViewBaseFragment(String url, String title) {
        return (Fragment) ARouter.getInstance()
                .build("/ModuleWeb/WebViewBaseFragment")
                .withString("url", url)
                .withString("title", title)
                .navigation();
    }


    public Fragment getWebViewLazyFragment(String url) {
        return getWebViewLazyFragment(url, "");
    }

    /**
     * Same extras and cast as getWebViewBaseFragment, on the lazy fragment route.
     */
    public Fragment getWebViewLazyFragment(String url, String title) {
        return (Fragment) ARouter.getInstance()
                .build("/ModuleWeb/WebViewLazyFragment")
                .withString("url", url)
                .withString("title", title)
                .navigation();
    }

    /**
     * Delegates with an empty title.
     */
    public void openWebViewActivity(String url) {
        openWebViewActivity(url, "");
    }

    public void openWebViewActivity(String url, String title) {
        ARouter.getInstance()
                .build("/ModuleWeb/WebViewActivity")
                .withString("url", url)
                .withString("title", title)
                .navigation();
    }

    /**
     * Shows a two-button consent dialog on the current activity before opening the scanner; the
     * listener is stored only after the user agrees.
     */
    public void openScanActivity(OnCallBackListener listener) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        new CommV4Dialog.Builder(activity)
                .setCancelable(true).setTitle("权限申请")
                .setContent("我们将申请相机权限用于扫码，是否同意")
                .setCanceledOnTouchOutside(true)
                .setConfirm("同意", new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        RouterManager.this.listener = listener;
                        // A null listener opens the scanner with type "" and a non-null one with
                        // type "webView"; in the second case the scan result comes back through
                        // "EVENT_ROUTER_CALL" to the stored listener.
                        if (RouterManager.this.listener == null)
                            ARouter.getInstance().build("/ModuleUser/ScanActivity")
                                    .withString("type", "")
                                    .navigation();
                        else
                            ARouter.getInstance().build("/ModuleUser/ScanActivity")
                                    .withString("type", "webView")
                                    .navigation();
                    }
                }).setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                .setClickDismiss(true)
                .setCancel("不同意", new OnMultiClickListener() {
                    // Declining runs no action, so the pending listener is left as it was.
                    @Override
                    public void onMultiClick(View view) {

                    }
                })
                .create().show();

    }

    public void openFaqDetailActivity(String topicId) {
        ARouter.getInstance()
                .build("/ModuleFaq/FaqDetailActivity")
                .withString("topicId", topicId)
                .navigation();
    }

    /**
     * categoryName is sent under the extra key "category".
     */
    public void openFaqAskingActivity(String topicId, String categoryName) {
        ARouter.getInstance()
                .build("/ModuleFaq/FaqAskingActivity")
                .withString("topicId", topicId)
                .withString("category", categoryName)
                .navigation();
    }

    /**
     * Delegates with empty topic and category.
     */
    public void openFaqAskingActivity() {
        openFaqAskingActivity("", "");
    }

    /**
     * A null listener makes the scanner open with type "".
     */
    public void openScanActivity() {
        openScanActivity(null);
    }


    /**
     * With the new chat flag, initChat runs first so the chat service has its blocks, then a
     * patient-to-doctor chat is created and shown; otherwise the ARouter chat screen gets
     * doctorUserId as an extra.
     */
    public void openChatDoctorActivity(String doctorUserId) {
        if (BaseApplication.getApp().isUseNew().isUseChatNew()) {
            initChat();
            ChatService.Companion.getInstance().createChat(com.starfish.base.chat.model.ChatIdentity.PATIENT, com.starfish.base.chat.model.ChatIdentity.DOCTOR, doctorUserId).showDefaultChatView();
        } else {
            ARouter.getInstance()
                    .build("/ModuleChat/ChatDoctorActivity")
                    .withString("doctorUserId", doctorUserId)
                    .navigation();
        }
    }

    /**
     * Same switch as openChatDoctorActivity, but both chat identities are PATIENT and the id is
     * another user's.
     */
    public void openChatUserActivity(String userId) {
        if (BaseApplication.getApp().isUseNew().isUseChatNew()) {
            initChat();
            ChatService.Companion.getInstance().createChat(com.starfish.base.chat.model.ChatIdentity.PATIENT, com.starfish.base.chat.model.ChatIdentity.PATIENT, userId).showDefaultChatView();
        } else {
            ARouter.getInstance()
                    .build("/ModuleChat/ChatUserActivity")
                    .withString("userId", userId)
                    .navigation();
        }
    }

    /**
     * No flag check here: dietitian chats always go through the chat service, created with the
     * group and doctor ids after initChat.
     */
    public void openChatDietitianActivity(String groupId, String doctorId) {
        initChat();
        ChatService.Companion.getInstance().createDietitianChat(com.starfish.base.chat.model.ChatIdentity.PATIENT, com.starfish.base.chat.model.ChatIdentity.DIETICIAN, groupId, doctorId).showDefaultChatView();
    }

    /**
     * Hands the order over by storing it in CacheUtils before navigation; no extras are sent.
     */
    public void openOrderActivity(OrderBean orderDetailBean) {
        CacheUtils.getInstance().setOrderDetailBean(orderDetailBean);
        ARouter.getInstance()
                .build("/ModuleUser/OrderActivity")
                .navigation();
    }

    /**
     * Stores the listener first so the order screen's result, posted as "EVENT_ROUTER_CALL",
     * reaches it.
     */
    public void openOrderActivity(OrderBean orderDetailBean, OnCallBackListener listener) {
        RouterManager.this.listener = listener;
        openOrderActivity(orderDetailBean);
    }

    /**
     * Checks whether the user already has a record: a null value, empty string or "0" counts as
     * none, so the listener is stored and the guide opened; any other value, e.g. "57", calls
     * listener.onCallBack("") at once. The observer is bound to the current activity cast to
     * LifecycleOwner; later values without a record (each refresh of the id) open no second
     * guide, and the first value with one (the record the guide saved) calls the listener and
     * ends the observer.
     */
    public void openPatientGuideActivity(boolean isShowService, OnCallBackListener listener) {
        UserManager.getInstance().getRecordId().observe((LifecycleOwner) ServiceManager.Companion.getInstance().getCurrentActivity(), new Observer<CacheModel>() {
            private boolean guideOpened;

            @Override
            public void onChanged(CacheModel cacheModel) {
                if (cacheModel == null || TextUtils.isEmpty(cacheModel.getValue()) || "0".equals(cacheModel.getValue())) {
                    if (!guideOpened) {
                        guideOpened = true;
                        RouterManager.this.listener = listener;
                        openPatientGuideActivity(isShowService);
                    }
                } else {
                    // The guide is skipped and the caller gets an empty string as its result.
                    UserManager.getInstance().getRecordId().removeObserver(this);
                    listener.onCallBack("");
                }
            }
        });
    }

    /**
     * With the new record flag the Kotlin activity opens and isShowService is not used; the
     * ARouter route receives it as a boolean extra.
     */
    public void openPatientGuideActivity(boolean isShowService) {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            PatientGuideActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/PatientGuideActivity")
                    .withBoolean("isShowService", isShowService)
                    .navigation();
    }

    /**
     * The new record flow sets statics on RecordDetailActivity before opening it: a block that
     * opens the record toast's schema URL with the given context, and, when a record toast exists,
     * its resource URL.
     */
    public void openRecordDetailActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            // The block reads getRecordToast() each time it runs, not when it is set.
            RecordDetailActivity.Companion.setGoSchemeBlock(new Function1<Context, Unit>() {
                @Override
                public Unit invoke(Context context) {
                    SchemeUtils.startIntent(context, BaseApplication.getApp().getRecordToast().getSchemaUrl());
                    return null;
                }
            });
            if (BaseApplication.getApp().getRecordToast() != null)
                RecordDetailActivity.Companion.setResourceUrl(BaseApplication.getApp().getRecordToast().getResourceUrl());
            RecordDetailActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/RecordDetailActivity")
                    .navigation();
    }

    /**
     * index is forwarded unchanged as an int extra.
     */
    public void openUserCouponActivity(int index) {
        ARouter.getInstance()
                .build("/ModuleUser/UserCouponActivity")
                .withInt("index", index)
                .navigation();
    }

    public void openDoctorGroupActivity() {
        ARouter.getInstance()
                .build("/ModulePatient/DoctorGroupActivity")
                .navigation();
    }

    public void openUserCollectionActivity(String current) {
        ARouter.getInstance()
                .build("/ModuleUser/UserCollectionActivity")
                .withString("current", current)
                .navigation();
    }

    public void openFeedbackHisActivity() {
        ARouter.getInstance()
                .build("/ModuleUser/FeedbackHisActivity")
                .navigation();
    }

    public void openFeedbackActivity() {
        ARouter.getInstance()
                .build("/ModuleUser/FeedbackActivity")
                .navigation();
    }

    public void openSettingActivity() {
        ARouter.getInstance()
                .build("/ModuleUser/SettingActivity")
                .navigation();
    }

    public void openPrivateSettingActivity() {
        ARouter.getInstance()
                .build("/ModuleUser/PrivateSettingActivity")
                .navigation();
    }

    /**
     * Same flag switch as the other record screens: the new flag opens the Kotlin activity from
     * the current activity, otherwise the ARouter route with no extras.
     */
    public void openRecordUploadActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            RecordUploadActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/RecordUploadActivity")
                    .navigation();
    }

    public void openPatientRecordExpActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            RecordExpActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/RecordExpActivity")
                    .navigation();
    }


    public void openIdentityAuthActivity() {
        ARouter.getInstance()
                .build("/ModulePatient/IdentityAuthActivity")
                .navigation();
    }

    /**
     * Checks identity status before opening the screen; a call made while a check is pending is
     * dropped and its listener is never called.
     */
    public void openIdentityAuthActivity(OnCallBackListener listener) {
        if (isJoin) return;
        isJoin = true;
        HttpPatientServiceManager.Companion.getInstance().isMrAuth(1, new IHttpView() {
            @Override
            public void onSuccess(int taskId, HttpResult result) {
                isJoin = false;
                // The result data is cast to a fastjson JSONObject; a true "authStatus" calls the
                // listener with "" right away, while false or a missing key stores it and opens
                // the auth screen, whose result arrives via "EVENT_ROUTER_CALL".
                if (((JSONObject) result.getData()).getBooleanValue("authStatus")) {
                    if (listener != null) listener.onCallBack("");
                } else {
                    RouterManager.this.listener = listener;
                    openIdentityAuthActivity();
                }
            }

            @Override
            public void onError(int taskId, Throwable error) {
                // On error only the guard is reset; the listener gets no call.
                isJoin = false;
            }
        });


    }

    public void openFaqMineActivity() {
        ARouter.getInstance()
                .build("/ModuleFaq/FaqMineActivity")
                .navigation();
    }

    public void openRecordDownloadActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            RecordDownloadActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/RecordDownloadActivity")
                    .navigation();
    }

    /**
     * Returns a new RecordDialogFragment directly when the flag is on, otherwise the fragment
     * instance ARouter creates for the route, cast to DialogFragment.
     */
    public DialogFragment getRecordDialogFragment() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            return new RecordDialogFragment();
        } else
            return (DialogFragment) ARouter.getInstance()
                    .build("/ModulePatient/RecordDialogFragment")
                    .navigation();
    }

    public void openRecordWriteActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            RecordWriteActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/RecordWriteActivity")
                    .navigation();
    }

    public void openPatientInfoActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            PatientInfoActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/PatientInfoActivity")
                    .navigation();
    }

    /**
     * Always uses the ARouter route whatever the record flag, passes max as an int extra and
     * stores the listener for the result event; initChat's record-fold block relies on this
     * overload.
     */
    public void openRecordFoldActivity(int max, OnCallBackListener listener) {
        RouterManager.this.listener = listener;
        ARouter.getInstance()
                .build("/ModulePatient/RecordFoldActivity")
                .withInt("max", max)
                .navigation();
    }


    /**
     * The no-listener version follows the record flag like the other record screens.
     */
    public void openRecordFoldActivity() {
        if (BaseApplication.getApp().isUseNew().isUseRecordNew()) {
            RecordFoldActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity());
        } else
            ARouter.getInstance()
                    .build("/ModulePatient/RecordFoldActivity")
                    .navigation();
    }


    /**
     * The menu bean travels as a Serializable extra named "menuBean".
     */
    public Fragment getFaqListFragment(CommunMenuBean bean) {
        return (Fragment) ARouter.getInstance()
                .build("/ModuleFaq/FaqListFragment")
                .withSerializable("menuBean", bean)
                .navigation();
    }

    /**
     * Only the MEETING type acts; any other type returns without doing anything. The meeting is
     * joined with agoraId, and when the service calls back, the default chat view is shown with a
     * default head image on the current activity, whatever chatStatus says.
     */
    public void openAgoraJumpActivity(String agoraId, RouterConstants.Agora.AgoraType meetingType) {
        if (meetingType == RouterConstants.Agora.AgoraType.MEETING) {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("agoraId", agoraId);
            BaseApplication.getApp().getVideoService().joinMeeting(maps, new Function2<ChatStatus, IGroupVideoChat, Unit>() {
                @Override
                public Unit invoke(ChatStatus chatStatus, IGroupVideoChat iGroupVideoChat) {
                    iGroupVideoChat.showDefaultChat(com.evdevik.base.R.mipmap.icv_default_head, ActivityManager.getInstance().getCurrentActivity());
                    return null;
                }
            });
        }
    }


    public void openSysMsgActivity() {
        ARouter.getInstance()
                .build("/ModuleUser/SysMsgActivity")
                .navigation();
    }

    /**
     * Same route as openSysMsgActivity, with "isPush" set to true.
     */
    public void openSysMsgActivityPush() {
        ARouter.getInstance()
                .build("/ModuleUser/SysMsgActivity")
                .withBoolean("isPush", true)
                .navigation();
    }

    /**
     * Both values are sent as string extras of the same name.
     */
    public void openEffectCureActivity(String indicatorKey,String lv) {
        ARouter.getInstance()
                .build("/ModulePatient/EffectCureActivity")
                .withString("indicatorKey", indicatorKey)
                .withString("lv", lv)
                .navigation();
    }


    /**
     * Installs the callbacks the chat service uses to check for a record, open web pages,
     * fragments and schemes, show feedback history, fold records, open the guide and report chat
     * state, then sends the user's profile. Every step sits in one try block, so a failure skips
     * the remaining steps without any report.
     */
    public void initChat() {
        try {
            // The service passes its own callback; it is answered true only when the record id is
            // present and not "0", the same test openPatientGuideActivity(listener) uses.
            ChatService.Companion.getInstance().setGetCreateRecordBlock(new Function1<Function1<? super Boolean, Unit>, Unit>() {
                @Override
                public Unit invoke(Function1<? super Boolean, Unit> onHasRecord) {
                    UserManager.getInstance().getRecordId().observe((LifecycleOwner) ServiceManager.Companion.getInstance().getCurrentActivity(), new Observer<CacheModel>() {
                        @Override
                        public void onChanged(CacheModel cacheModel) {
                            UserManager.getInstance().getRecordId().removeObserver(this);
                            onHasRecord.invoke((cacheModel != null && !TextUtils.isEmpty(cacheModel.getValue()) && !"0".equals(cacheModel.getValue())));
                        }
                    });
                    return null;
                }
            });
            // When the chat asks to create a record, the guide opens with isShowService false.
            ChatService.Companion.getInstance().setCreateRecordBlock(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    openPatientGuideActivity(false);
                    return null;
                }
            });
            // initBlock is called from an observer, so it runs when a record id value is delivered
            // and again on later changes, each time sending the user data again.
            if (chatRecordObserver != null) {
                UserManager.getInstance().getRecordId().removeObserver(chatRecordObserver);
            }
            UserManager.getInstance().getRecordId().observe((LifecycleOwner) ServiceManager.Companion.getInstance().getCurrentActivity(), chatRecordObserver = new Observer<CacheModel>() {
                @Override
                public void onChanged(CacheModel cacheModel) {
                    // For example "42" gives 42, while null, "" or "0" give 0.
                    int recordId = (cacheModel != null && !TextUtils.isEmpty(cacheModel.getValue()) && !"0".equals(cacheModel.getValue())) ? Integer.parseInt(cacheModel.getValue()) : 0;
                    String contactNutritionDialog = "";
                    String patientTalkDialog = "";
                    // Each dialog URL comes from formatExtParams with an empty map and a key; a
                    // missing "url" entry or any exception leaves it as "".
                    try {
                        contactNutritionDialog = SchemaUtils.INSTANCE.formatExtParams(new HashMap<String, String>(), "contactNutritionDialog").get("url") != null ? SchemaUtils.INSTANCE.formatExtParams(new HashMap<String, String>(), "contactNutritionDialog").get("url") : "";
                        patientTalkDialog = SchemaUtils.INSTANCE.formatExtParams(new HashMap<String, String>(), "patientTalkDialog").get("url") != null ? SchemaUtils.INSTANCE.formatExtParams(new HashMap<String, String>(), "patientTalkDialog").get("url") : "";
                    } catch (Exception e) {
                        //ignore
                    }
                    // Argument order matters: user id, name, record id and head, then callbacks
                    // for web page, web fragment, scheme, feedback history, record fold, guide and
                    // chat flag, and last the two dialog URLs with patientTalkDialog before
                    // contactNutritionDialog.
                    ChatService.Companion.getInstance().initBlock(UserManager.getInstance().getUserId(),
                            UserManager.getInstance().getUserName(), recordId, UserManager.getInstance().getUserHead(), new Function1<String, Unit>() {
                                @Override
                                public Unit invoke(String url) {
                                    RouterManager.getInstance()
                                            .openWebViewActivity(url);
                                    return null;
                                }
                            }, new Function2<String, String, Fragment>() {
                                @Override
                                public Fragment invoke(String url, String title) {
                                    return RouterManager.getInstance().getWebViewBaseFragment(url, title);
                                }
                            }, new Function2<String, Context, Unit>() {
                                @Override
                                public Unit invoke(String url, Context context) {
                                    SchemeUtils.startIntent(context, url);
                                    return null;
                                }
                            }, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    openFeedbackHisActivity();
                                    return null;
                                }
                            }, new Function2<Integer, OnRecordCallBackListener, Unit>() {
                                @Override
                                public Unit invoke(Integer max, OnRecordCallBackListener onRecordCallBackListener) {
                                    // Wraps the chat's OnRecordCallBackListener in an
                                    // OnCallBackListener so the fold screen's result event is
                                    // forwarded unchanged.
                                    RouterManager.getInstance()
                                            .openRecordFoldActivity(max, new OnCallBackListener() {
                                        @Override
                                        public void onCallBack(Object data) {
                                            onRecordCallBackListener.onCallBack(data);
                                        }
                                    });
                                    return null;
                                }
                            }, new Function1<Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean aBoolean) {
                                    // The Boolean is ignored; the guide always opens with
                                    // isShowService false.
                                    openPatientGuideActivity(false);
                                    return null;
                                }
                            },
                            new Function1<Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean isChat) {
                                    // Copies the chat service's flag into the static
                                    // PushManager.isChat.
                                    PushManager.isChat = isChat;
                                    return null;
                                }
                            },
                            patientTalkDialog, contactNutritionDialog);

                }
            });
        }catch (Exception e){}
    }
}
