package com.evdevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.bean.user.OrderBean;
import com.evdevik.base.constant.AppConstants;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.help.event.EventMessage;
import com.evdevik.base.help.router.RouterConstants;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.http.IHttpView;
import com.evdevik.base.http.manager.HttpPatientServiceManager;
import com.evdevik.base.listener.OnLoginListener;
import com.evdevik.base.manager.ActivityManager;
import com.evdevik.base.manager.ToastManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.manager.WxHelper;
import com.base.record.activity.RecordDetailActivity;
import com.base.servicemanager.ServiceManager;
import com.base.view.CommV4Dialog;
import com.base.view.LoadingDialog;
import com.base.view.listener.OnMultiClickListener;
import com.base.webcache.WebCacheService;
import com.base.webcache.YouZanActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.starfish.base.chat.ChatService;
import com.starfish.serviceconfig.ServiceConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state of its own; every call to startIntent works only from its arguments and from the
 * application-wide singletons it reads and writes, so it can be called from any screen, push
 * handler or web bridge that has a link string.
 */
public class SchemeUtils {

    /**
     * url 带参数方式跳转
     *
     * @param context
     * @param fullUrl
     */
    public static void startIntent(Context context, String fullUrl) {
        // The outer try covers prefix stripping, query parsing and the analytics and scheme
        // rewrites; any exception there is printed and ends the call without navigating.
        try {
            // Null and empty links both stop here, so nothing below has to guard against a null
            // fullUrl.
            if (TextUtils.isEmpty(fullUrl)){
                return;
            }
            LogUtils.e("scheme = " + fullUrl);
            String url = fullUrl;
            if (url.startsWith("starfish://")) {
                url = fullUrl.split("starfish://")[1];
            }
            // Both "http" and "https" links match here, and any path starting with "/" is handed
            // to the web view as a relative page, so these never reach the route switch or the
            // analytics handling.
            if(url.startsWith("http")||url.startsWith("/")){
                //H5页面
                RouterManager.getInstance().openWebViewActivity(url);
                return;
            }
            // The "?" is escaped because split takes a regex. Only the first two pieces are used,
            // so for "a?b?c" the route is "a" and the query is "b"; anything after a second "?" is
            // dropped.
            String linkUrl = url.split("\\?")[0];
            String param = "";
            if (url.split("\\?").length > 1) {
                param = url.split("\\?")[1];
            }
            // Starts as an empty map so the lookups below work on links with no query string; when
            // there is a query, WebUtils replaces it with the parsed map.
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(param)) {
                params = WebUtils.getQueryParams(param);
            }
            // The three medusa_ keys carry referral data for DCUtils. Each key is copied into
            // DCUtils and then removed, so the route branches below never see it as a page
            // parameter.
            if (params.get("medusa_refer") != null) {
                DCUtils.INSTANCE.setRefer(params.get("medusa_refer"));
                params.remove("medusa_refer");
            }
            // The referring page is also recorded as the current page, so DCUtils reports that
            // page until something else updates it.
            if (params.get("medusa_referPage") != null) {
                DCUtils.INSTANCE.setReferPage(params.get("medusa_referPage"));
                DCUtils.INSTANCE.setNowPage(params.get("medusa_referPage"));
                params.remove("medusa_referPage");
            }
            if (params.get("medusa_referParams") != null) {
                // The value must be a JSON object. Gson reads it into a raw HashMap, and malformed
                // JSON throws here, which the outer catch turns into no navigation at all.
                DCUtils.INSTANCE.setReferParams(new Gson().fromJson(params.get("medusa_referParams"), HashMap.class));
                params.remove("medusa_referParams");
            }
            //视频类日记直接打开视频页
            if (params.get("videoSceneType") != null && !params.get("videoSceneType").equals("pic") && (linkUrl.contains("diaryDetail") || linkUrl.contains("videoDiaryDetail"))) {
                RouterManager.getInstance().openCommunVideoActivity(params.get("videoSceneType"),
                        params.get("diaryId"), params.get("bizKey"), params.get("dimensionType"), params.get("commentId"), params.get("nickName"));

                return;
            }
            // Under the new-scheme flag the route name and parameters are mapped to their current
            // forms before the switch, so old and new link names can reach the same branch.
            if (BaseApplication.getApp().isUseNew().isUseScheme()) {
                String schema = SchemaUtils.INSTANCE.formatSchema(linkUrl);
                // Re-parses the raw query string instead of reusing the map built above, so the
                // medusa_ keys removed earlier are present again in what formatParam receives.
                params = SchemaUtils.INSTANCE.formatParam(WebUtils.getQueryParams(param), linkUrl);
                try {
                    // Extra parameters derived from the mapped scheme are merged over the
                    // formatted ones, and a key they share with params takes the extra value.
                    params.putAll(SchemaUtils.INSTANCE.formatExtParams(params, linkUrl, schema));
                } catch (Throwable e) {
                    //需要升级app才能使用
                    if ("Base_Api".equals(e.getMessage())) {
                        ToastManager.getInstance().showToast("请升级app使用该功能");
                        return;
                    }
                }
                // Replaced only after the parameter mapping, because formatParam and
                // formatExtParams still need the original route name.
                linkUrl = schema;
            }

            // A second try around the switch so that an exception inside one branch is printed and
            // ends only that branch's work. Callbacks that run later, after this method has
            // returned, are outside both catch blocks.
            try {
                switch (linkUrl) {
                    case "home":
                        // The integer picks the main screen's tab; in this switch 0 is home, 1
                        // community, 2 the message center and 3 the personal center.
                        RouterManager.getInstance().openMainActivity(0);
                        break;
                    case "expertGroup":
                        RouterManager.getInstance().openDoctorGroupActivity();
                        break;
                    case "community":
                        //社区
                        RouterManager.getInstance().openMainActivity(1);
                         // Copied into a final local because params is reassigned above and an
                         // anonymous class can only capture effectively final variables.
                         final HashMap<String, String> communityParams = params;
                        // The 500 ms delay gives the main screen time to open and switch to the
                        // community tab before the event is posted; posted any sooner, a
                        // subscriber on that tab may not be registered yet. The whole parameter
                        // map travels with the event.
                        AppUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //选择
                                EventMessage eventMessage = new EventMessage("EVENT_COMMUNITY_CHECK",communityParams);
                                EventBus.getDefault().post(eventMessage);
                            }
                        },500);
                        break;
                    case "mine":
                        //个人中心
                        if (UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openMainActivity(3);
                        } else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }
                        break;
                    case "openMini":
                    case "extMini":
                        //需要登录时先登录再打开小程序
                        if (params.get("needLogin") != null
                                && "true".equals(params.get("needLogin"))
                                && !UserManager.getInstance().isLogin()) {
                            final HashMap<String, String> miniParams = params;
                            // The listener opens the mini program only if login succeeds; a
                            // cancelled login leaves the user where they were and nothing more
                            // happens.
                            RouterManager.getInstance().openLoginActivity(new OnLoginListener() {
                                @Override
                                public void onResult(boolean isLogin) {
                                    if (isLogin) {
                                        // The current activity is read when the login result
                                        // arrives, not when the link was handled, so the mini
                                        // program launches from whatever screen is on top after
                                        // login.
                                        WxHelper.getInstance().gotoWxMini(ActivityManager.getInstance().getCurrentActivity(), miniParams.get("mini_id"), miniParams.get("mini_path"));
                                    }
                                }
                            });
                        } else {
                            WxHelper.getInstance().gotoWxMini(ActivityManager.getInstance().getCurrentActivity(), params.get("mini_id"), params.get("mini_path"));
                        }
                        break;
                    case "SmartReport":
                        // Both ids are passed straight through; missing keys arrive as null.
                        RouterManager.getInstance().openSmartReportVideo(params.get("reportId"),params.get("videoId"));
                        break;
                    case "h5":
                        //内置浏览器
                        if (params.get("needLogin") != null
                                && "true".equals(params.get("needLogin"))
                                && !UserManager.getInstance().isLogin()) {
                            final HashMap<String, String> h5Params = params;
                            RouterManager.getInstance().openLoginActivity(new OnLoginListener() {
                                @Override
                                public void onResult(boolean isLogin) {
                                    if (isLogin) {
                                        RouterManager.getInstance().openWebViewActivity(h5Params.get("url"));
                                    }
                                }
                            });
                        } else {
                            RouterManager.getInstance().openWebViewActivity(params.get("url"));
                        }
                        break;
                    case "collectionDetail":
                        //合集详情
                        RouterManager.getInstance().openWebViewActivity("/patient/community/index.html#/collection/detail/" + params.get("collectionId") + "?hideLocalNavBar=true");
                        break;
                    case "diaryIndex":
                        //用户主页
                        RouterManager.getInstance().openWebViewActivity("/patient/community/index.html#/user/info/" + params.get("userId") + "?hideLocalNavBar=true");
                        break;
                    case "diaryDetail":
                        //日记详情
                        if (params.get("commentId") != null) {
                            // The base address comes from ServiceConfig under the "healthy" key,
                            // so the diary page host can change without touching this code.
                            // commentId is appended only when present, which lets the page jump to
                            // that comment.
                            RouterManager.getInstance().openWebViewActivity(ServiceConfig.Companion.getInstance().getService("healthy") + "/" + params.get("diaryId") + "?hideLocalNavBar=true&commentId=" + params.get("commentId"));
                        } else {
                            RouterManager.getInstance().openWebViewActivity(ServiceConfig.Companion.getInstance().getService("healthy") + "/" + params.get("diaryId") + "?hideLocalNavBar=true");
                        }
                        break;
                    case "myInfo":
                        //个人信息页面
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                        } else {
                            RouterManager.getInstance().openSettingActivity();
                        }
                        break;
                    case "myCase":
                        //病历
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        // Only the exact text "true" sets this flag; anything else, including a
                        // missing key, passes false to the guide screen.
                        boolean isDir = params.get("isShowService") != null && "true".equals(params.get("isShowService"));
                        // Registers a callback on RecordDetailActivity so that screen can route
                        // back through startIntent with the schema URL from the application's
                        // record toast settings. This is a recursive entry into this method from a
                        // later, separate call.
                        RecordDetailActivity.Companion.setGoSchemeBlock(new Function1<Context, Unit>() {
                            @Override
                            public Unit invoke(Context context) {
                                startIntent(context, BaseApplication.getApp().getRecordToast().getSchemaUrl());
                                return null;
                            }
                        });
                        // The resource URL is set only when record toast settings exist; otherwise
                        // RecordDetailActivity keeps whatever value it already had.
                        if (BaseApplication.getApp().getRecordToast() != null) {
                            RecordDetailActivity.Companion.setResourceUrl(BaseApplication.getApp().getRecordToast().getResourceUrl());
                        }
                        // The guide screen gets a callback; the record detail screen opens only
                        // when that callback runs, not straight after this line.
                        RouterManager.getInstance().openPatientGuideActivity(isDir, o -> RouterManager.getInstance().openRecordDetailActivity());
                        break;
                    case "myFeedBack":
                        //反馈列表
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                        } else {
                            RouterManager.getInstance().openFeedbackHisActivity();
                        }
                        break;
                    case "feedbackAsk":
                        //反馈界面
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                        } else {
                            RouterManager.getInstance().openFeedbackActivity();
                        }
                        break;
                    case "writenCase":
                        //填写病历
                        RouterManager.getInstance().openRecordWriteActivity();
                        break;

                    case "myCollection":
                        //我的收藏
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                        } else {
                            RouterManager.getInstance().openUserCollectionActivity(params.get("current"));
                        }
                        break;
                    case "msgCenter":
                        //消息中心
                        if (UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openMainActivity(2);
                        } else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }
                        break;
                    case "expertBuy":
                        // Fetches the detail of a fixed product code and opens the order screen
                        // with it. The response data is cast to OrderBean, and errors are ignored,
                        // so a failed request shows nothing.
                        HttpPatientServiceManager.Companion.getInstance().getProductDetail("P0001", 1, new IHttpView() {
                            @Override
                            public void onSuccess(int type, HttpResult httpResult) {
                                OrderBean orderBean = (OrderBean) httpResult.getData();
                                RouterManager.getInstance().openOrderActivity(orderBean);
                            }

                            @Override
                            public void onError(int type, Throwable e) {
                            }
                        });
                        break;
                    case "myCoupon":
                        //我的优惠券
                        if (UserManager.getInstance().isLogin()) {
                            // Tab index defaults to the first tab when subTab is missing, empty or
                            // not a number.
                            int current = 0;
                            try {
                                if (!TextUtils.isEmpty(params.get("subTab"))) {
                                    // subTab counts from 1 while the coupon screen counts from 0,
                                    // so "2" opens index 1. A non-numeric value throws
                                    // NumberFormatException, which the catch below prints, leaving
                                    // current at 0; "0" would pass -1.
                                    current = Integer.valueOf(params.get("subTab")) - 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RouterManager.getInstance().openUserCouponActivity(current);
                        } else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }

                        break;
                    case "myOrder":
                        //未登录跳转登陆
                        if (UserManager.getInstance().isLogin()) {
                            //跳转h5的我的订单列表
                            RouterManager.getInstance().openWebViewActivity("/patient/pay/order.html");
                        } else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }
                        break;
                    case "myIntegral":
                        //我的积分
                        RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/");
                        break;
                    case "userBoot":
                        //导诊单
                        RouterManager.getInstance().openPatientGuideActivity(false);
                        break;
                    case "myFaq":
                        //我的问诊单
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                        } else {
                            RouterManager.getInstance().openFaqMineActivity();
                        }
                        break;
                    case "effctManage":
                        if (UserManager.getInstance().isLogin()) {
                            // The whole raw query string, before any mapping, is forwarded after
                            // "#/?" so the web page receives every original parameter.
                            RouterManager.getInstance().openWebViewActivity("/patient/effect/manager.html#/?" + param);
                        } else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }
                        break;
                    case "drugSearch":
                        //无实现

                        break;
                    case "scanCode":
                        //扫码
                        RouterManager.getInstance().openScanActivity();
                        break;
                    case "recordDownload":
                        //病历下载
                        RouterManager.getInstance().openRecordDownloadActivity();
                        break;
                    case "docChat":
                        //医生聊天
                        AppConstants.PAY.nature_questionnaire_id = params.get("recordId");
                        RouterManager.getInstance().openChatDoctorActivity(params.get("docUserId"));

                        break;
                    case "privateChat":
                        //私信聊天
                        RouterManager.getInstance().openChatUserActivity(params.get("userId"));
                        break;
                    case "nutritionChat":
                        //营养师
                        if (params.get("sceneId") != null)
                            ChatService.Companion.getInstance().setSceneid(params.get("sceneId"));
                        // Opened with two empty strings regardless of the link's parameters.
                        RouterManager.getInstance().openChatDietitianActivity("","");
                        break;
                    case "myDocList":
                        //我的医生列表
                        if(UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openWebViewActivity("/patient/mine/doctorV2.html");
                        }else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }
                        break;
                    case "applyAiCheck":
                        //ai后台诊断
                        if(!UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }

                        // the guide opens for a user without a record; with one, the check runs at once
                                    RouterManager.getInstance().openPatientGuideActivity(false, o ->
                                        HttpPatientServiceManager.Companion.getInstance().generateAi("P0007", 1, new IHttpView() {
                                            @Override
                                            public void onSuccess(int type, HttpResult httpResult) {
                                                // Three outcomes by result code: SUCCESS opens the
                                                // treatment plan page, ADVICE_NEED_PAY fetches the
                                                // product and opens its order screen, and any other
                                                // code shows the server's message as a toast.
                                                if (httpResult.getCode().equals("SUCCESS")) {
                                                    RouterManager.getInstance().openWebViewActivity("/patient/treat/planV2.html");
                                                } else if (httpResult.getCode().equals("ADVICE_NEED_PAY")) {
                                                    // Looks up the product and opens the order screen
                                                    // with its data; lookup errors are ignored, as are
                                                    // errors from the generateAi call itself.
                                                    HttpPatientServiceManager.Companion.getInstance().getProductDetail("P0007", 1, new IHttpView() {
                                                        @Override
                                                        public void onSuccess(int type, HttpResult httpResult) {
                                                            OrderBean orderBean = (OrderBean) httpResult.getData();
                                                            RouterManager.getInstance().openOrderActivity(orderBean);
                                                        }

                                                        @Override
                                                        public void onError(int type, Throwable e) {
                                                        }
                                                    });
                                                } else {
                                                    // Uses the context passed into startIntent, so that
                                                    // context is still referenced when this delayed
                                                    // response arrives.
                                                    Toast.makeText(context, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onError(int type, Throwable e) {
                                            }
                                        }));
                        break;
                    case "famousDocMap":
                        if (UserManager.getInstance().isLogin()) {
                            //名医地图
                            RouterManager.getInstance().openWebViewActivity("/doctorMap/list.html?loginToken=" + UserManager.getInstance().getToken()
                                    ,"名医地图");
                        }else {
                            RouterManager.getInstance().openLoginActivity(url);
                        }
                        break;
                    case "curePlan":
                        if(!UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        // Plain login guard: logged-out users go to login and return at once;
                        // logged-in users open the treatment plan page.
                        RouterManager.getInstance().openWebViewActivity("/patient/treat/planV2.html");
                        break;
                    case "cureAdvice":
                        if(!UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        // The expert diagnosis list opens only from the guide screen's callback,
                        // after that screen decides it can continue.
                        RouterManager.getInstance().openPatientGuideActivity(false, o -> RouterManager.getInstance().openWebViewActivity("/patient/mr/expertOrder.html#/expertDiagList", "名医主诊列表页"));
                        break;
                    case "expertReviewGuide":
                        if(!UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        RouterManager.getInstance().openWebViewActivity("/patient/famous/doctor/serviceV2.html");
                        //名医复诊
                        break;
                    case "caseExample":
                        //样例病历
                        if(!UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        // Same guard as above; only logged-in users reach the sample record
                        // screen.
                        RouterManager.getInstance().openPatientRecordExpActivity();
                        break;
                    case "hisUploadList":
                        //检验检查结果上传
                        if(!UserManager.getInstance().isLogin()){
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        // The upload screen opens from the guide screen's callback, so it depends
                        // on that screen calling back.
                        RouterManager.getInstance().openPatientGuideActivity(false, o -> RouterManager.getInstance().openRecordUploadActivity());
                        break;
                    case "patientFaq":
                        //问诊单聊天详情
                        String topicId = params.get("topicId");
                        // The topic id is passed as is; a missing one arrives as null.
                        RouterManager.getInstance().openFaqDetailActivity(topicId);
                        break;

                    case "sysMsg":
                        //系统消息
                        RouterManager.getInstance().openSysMsgActivity();
                        break;
                    case "sysMsgPush":
                        //系统消息
                        RouterManager.getInstance().openSysMsgActivityPush();
                        break;
                    case "videoCallAcceptPage":
                        //视频会议接受页面
                        final HashMap<String, String> meetingParams = params;
                        // Identity authentication runs first, and the meeting screen opens only
                        // from its callback, with the meeting id and the MEETING type.
                        RouterManager.getInstance().openIdentityAuthActivity(o -> RouterManager.getInstance().openAgoraJumpActivity(meetingParams.get("meetingId"), RouterConstants.Agora.AgoraType.MEETING));
                        break;
                    case "appPage":
                        // Handled only under the new-scheme flag; without it this route falls
                        // through to break and nothing opens.
                        if (BaseApplication.getApp().isUseNew().isUseScheme()) {
                            if (params.get("needLogin") != null && "true".equals(params.get("needLogin")) && !UserManager.getInstance().isLogin()) {
                                final HashMap<String, String> pageParams = params;
                                RouterManager.getInstance().openLoginActivity(new OnLoginListener() {
                                    @Override
                                    public void onResult(boolean isLogin) {
                                        if (isLogin) {
                                            // pageParam must be JSON describing a PageAgreement,
                                            // which PageAgreementUtils turns into navigation. It
                                            // is parsed only after a successful login, so a bad
                                            // value fails inside the callback rather than here.
                                            PageAgreement model = new Gson().fromJson(pageParams.get("pageParam"), PageAgreement.class);
                                            PageAgreementUtils.INSTANCE.go(model);
                                        }
                                    }
                                });
                            } else {
                                // Same parsing when no login is needed. Malformed JSON throws here
                                // and the switch's catch reports it.
                                PageAgreement model = new Gson().fromJson(params.get("pageParam"), PageAgreement.class);
                                PageAgreementUtils.INSTANCE.go(model);
                            }
                        }

                        break;
                    case "videoCallOne2One":
                        //一对一视频通话
                        final HashMap<String, String> one2OneParams = params;
                        // Same flow as videoCallAcceptPage but with the ONE2ONE type, so the same
                        // meetingId key serves both kinds of call.
                        RouterManager.getInstance().openIdentityAuthActivity(o -> RouterManager.getInstance().openAgoraJumpActivity(one2OneParams.get("meetingId"), RouterConstants.Agora.AgoraType.ONE2ONE));

                        break;
                    case "orderApply":
                        //自定义价格下单
                        if(!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        // orderData holds URL-encoded JSON for an OrderBean.
                        String orderData = params.get("orderData");
                        Gson gson = new Gson();
                        // The TypeToken gives Gson the target type; for a plain class it behaves
                        // the same as passing OrderBean.class.
                        Type type = new TypeToken<OrderBean>() {
                        }.getType();
                        OrderBean orderBean = null;
                        try {
                            orderBean =
                                    gson.fromJson(URLDecoder.decode(orderData, "UTF-8"), type);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        RouterManager.getInstance().openOrderActivity(orderBean);
                        break;
                    case "popIllTimeLine":
                        try {
                            // The record dialog needs a support FragmentManager, so it is shown
                            // only when the top activity is a FragmentActivity; on any other
                            // activity the link does nothing.
                            Activity activity = ActivityManager.getInstance().getCurrentActivity();
                            if (activity instanceof FragmentActivity) {
                                // The tag names the fragment in the manager, using the same text
                                // as the route.
                                RouterManager.getInstance().getRecordDialogFragment().show(
                                        ((FragmentActivity) activity).getSupportFragmentManager(), "popIllTimeLine"
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "myMrFile":
                        //我的病历档案
                        if (!UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openLoginActivity(url);
                            return;
                        }
                        RouterManager.getInstance().openRecordFoldActivity();
                        break;

                    case "myCer":
                        //认证
                        if (!UserManager.getInstance().isLogin()) {
                            //跳转登录
                            RouterManager.getInstance().openLoginActivity(url);
                        } else {
                            // Logged-in users get the identity screen with no follow-up callback,
                            // unlike the video call branches.
                            RouterManager.getInstance().openIdentityAuthActivity();
                        }
                        break;
                    case "homeSignIn":
                        RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html#/?type=signIn");
                        break;
                    case "login":
                        // Opened without the link, unlike most login redirects in this switch.
                        RouterManager.getInstance().openLoginActivity();
                        break;
                    case "jump2PatientInfo":
                        if (UserManager.getInstance().isLogin()) {
                            RouterManager.getInstance().openPatientInfoActivity();
                        } else {
                            // Unlike the guards above, login is opened without the link.
                            RouterManager.getInstance().openLoginActivity();
                        }
                        break;
                    case "YouzanStore":
                        //跳转有赞商城
                        final HashMap<String, String> youzanParams = params;
                        // YOUZAN_TIPS defaults to true, so the consent dialog appears until the
                        // user agrees once; agreeing stores false and later links skip straight to
                        // the else branch.
                        if(SPUtils.getBoolean("YOUZAN_TIPS",true)){
                            // The dialog attaches to the activity reported by ServiceManager,
                            // while the store itself later opens on the one reported by
                            // ActivityManager.
                            new CommV4Dialog.Builder(ServiceManager.Companion.getInstance().getCurrentActivity())
                                    .setCancelable(true)
                                    .setTitle("温馨提示")
                                    .setClickDismiss(true)
                                    .setCanceledOnTouchOutside(false)
                                    .setContent("为给您提供更好的服务，进入积分商城将向第三方发送您的昵称、手机号等信息，点击【同意】可继续后续相关业务。")
                                    .setConfirm("同意", new OnMultiClickListener() {
                                        @Override
                                        public void onMultiClick(View view) {
                                            // Consent drives the store setup: the SDK is
                                            // initialised, the consent flag is saved, and the
                                            // store's authorization flag is reset before the store
                                            // opens.
                                            BaseApplication.getApp().initYouZan();
                                            SPUtils.setBoolean("YOUZAN_TIPS",false);
                                            WebCacheService.Companion.getInstance().setYouzanAuthorization(false);

                                            // A loading dialog covers a fixed 3000 ms wait before
                                            // the store opens; its dismissal and the launch both
                                            // happen in the delayed runnable, so the store never
                                            // opens sooner.
                                            LoadingDialog loadingDialog = new LoadingDialog(ServiceManager.Companion.getInstance().getCurrentActivity());
                                            loadingDialog.show();
                                            // The no-argument Handler binds to the looper of the
                                            // current thread, which here is the thread that ran
                                            // the click listener.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingDialog.dismiss();
                                                    // The user's id, name and sex are handed to the
                                                    // store screen, which is what the consent text in
                                                    // the dialog describes.
                                                    YouZanActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity(), youzanParams.get("url"),
                                                            UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), UserManager.getInstance().getSex());
                                                }
                                            },3000);

                                        }
                                    })
                                    .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                                    .setCancel("拒绝", new OnMultiClickListener() {
                                        // Refusing only closes the dialog, since setClickDismiss
                                        // is true; YOUZAN_TIPS stays true, so the next store link
                                        // asks again.
                                        @Override
                                        public void onMultiClick(View view) {

                                        }
                                    }).create().show();
                        }else {
                            // Already-consented path: the authorization flag is reset and the
                            // store opens at once, with no loading delay.
                            WebCacheService.Companion.getInstance().setYouzanAuthorization(false);
                            YouZanActivity.Companion.OpenActivity(ActivityManager.getInstance().getCurrentActivity(), params.get("url"),
                                    UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), UserManager.getInstance().getSex());
                        }
                        break;
                    // Listed so this route does nothing instead of reaching the upgrade toast in
                    // the default branch.
                    case "askQues":
                        break;
                    default:
                        // Any route name this switch does not know, after any new-scheme mapping,
                        // is taken as a feature of a newer app version.
                        ToastManager.getInstance().showToast("请升级app使用该功能");
                        break;
                }

            } catch (Exception e) {
                // Catches failures inside a branch, such as bad JSON or a failed cast, prints them
                // and ends the call without navigating further.
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Catches failures in the parsing stage before the switch; the link is then ignored
            // with no message to the user.
            e.printStackTrace();
        }
    }

}
