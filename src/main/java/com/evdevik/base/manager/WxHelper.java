/*
 * Wraps WeChat, QQ and Weibo sharing, plus WeChat login, mini-program launch and customer-service
 * chat, behind one lazily created singleton. share builds a share board from a list of channel
 * keys. Its click callback maps the chosen entry back to a key and calls shareChannel, which fills
 * in default values and then either shares a web link or hands mini-program keys to shareMini.
 * wxLogin stores a one-shot listener and sends an auth request. The answer arrives later as an
 * EventBus message, which onEvent passes to that listener; this works because the constructor
 * registers the singleton with EventBus.
 */
package com.evdevik.base.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.help.event.EventMessage;
import com.evdevik.base.listener.OnShareCallback;
import com.evdevik.base.listener.OnWxLoginListener;
import com.evdevik.base.listener.OnWxShareListener;
import com.evdevik.base.util.SchemeUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.servicemanager.ServiceManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMQQMini;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxHelper {
    /**
     * Created on first getInstance call and never cleared, so the EventBus registration made in
     * the constructor stays active for the life of the process.
     */
    private static WxHelper          instance;
    /**
     * Holds the pending login callback between wxLogin and the matching EventBus message; a second
     * wxLogin before the reply replaces the first listener, and onEvent clears it after one
     * delivery.
     */
    private        OnWxLoginListener onWxLoginListener;

    private WxHelper() {
        //注册eventbus，读取微信登录的数据
        EventBus.getDefault()
                .register(this);
    }

    public static WxHelper getInstance() {
        if (instance == null) {
            instance = new WxHelper();
        }
        return instance;
    }


    public void share(
            Activity activity,
            String url,
            String pic,
            String title,
            String desc,

            OnWxShareListener listener
    ) {

        // Passes an empty shareImage and null channels, paths and ids, so the board falls back to
        // the four default platforms.
        share(activity, url, pic, "", title, desc, null, null, null, listener);
    }

    /**
     * 分享操作，会替换默认的title、desc
     */
    public void share(
            Activity activity,
            String url,
            String pic,
            String shareImage,
            String title,
            String desc,
            JSONArray chanelsArr,
            JSONObject wxPath,
            JSONObject wxIds,
            OnWxShareListener listener
    ) {
        // Built-in platforms go into medias, while mini-program and in-app friend entries become
        // custom buttons, because the board only takes those as extra buttons.
        List<SHARE_MEDIA> medias = new ArrayList<>();
        List<MyShareAction.ShareButton> mButtons = new ArrayList<>();

        if (chanelsArr != null && chanelsArr.size() != 0) {
            for (int i = 0; i < chanelsArr.size(); i++) {
                String chanel = chanelsArr.getString(i);
                // Unknown keys match no case and are dropped silently; for example
                // ["wx","wx_mini"] yields one WEIXIN platform plus one custom "微信" button.
                switch (chanel) {
                    case "wx":
                        medias.add(SHARE_MEDIA.WEIXIN);
                        break;
                    case "pyq":
                        medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case "qq":
                        medias.add(SHARE_MEDIA.QQ);
                        break;
                    case "wb":
                        medias.add(SHARE_MEDIA.SINA);
                        break;
                    case "pyq_mini":
                        mButtons.add(new MyShareAction.ShareButton("朋友圈", "umeng_socialize_wxcircle"));
                        break;
                    case "wx_mini":
                        mButtons.add(new MyShareAction.ShareButton("微信", "umeng_socialize_wechat"));
                        break;
                    case "qq_mini":
                        mButtons.add(new MyShareAction.ShareButton("QQ", "umeng_socialize_qq"));
                        break;
                    case "friend":
                        mButtons.add(new MyShareAction.ShareButton("站内好友", "icon_hxfriedn"));
                        break;
                }
            }
        }


        ShareBoardlistener boardListener = new ShareBoardlistener() {

            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                String linkChannel = null;
                String wxid = null;
                String linkWxPah = null;

                // Custom buttons reach the callback with a null SHARE_MEDIA, so the channel is
                // recovered from the button label; these labels must stay identical to the ones
                // used when the buttons were built above.
                if (share_media == null) {
                    //wx_mini
                    if ("微信".equals(snsPlatform.mKeyword)) {
                        linkChannel = "wx_mini";
                    } else if ("朋友圈".equals(snsPlatform.mKeyword)) {
                        linkChannel = "pyq_mini";
                    } else if ("QQ".equals(snsPlatform.mKeyword)) {
                        linkChannel = "qq_mini";
                    }


                    // For mini-program entries, the page path and program id are looked up in the
                    // caller's JSON objects under the same channel key, e.g. wxPath["wx_mini"]; a
                    // missing key gives null.
                    linkWxPah = wxPath != null ? wxPath.getString(linkChannel) : null;
                    wxid = wxIds != null ? wxIds.getString(linkChannel) : null;

                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    linkChannel = "wx";

                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    linkChannel = "pyq";
                } else if (share_media == SHARE_MEDIA.QQ) {
                    linkChannel = "qq";
                } else if (share_media == SHARE_MEDIA.SINA) {
                    linkChannel = "wb";
                }
                // The in-app friend button leaves linkChannel null and skips sharing, opening the
                // scheme stored under "path" in wxPath instead.
                if (snsPlatform.mKeyword.equals("站内好友")) {
                    SchemeUtils.startIntent(ServiceManager.Companion.getInstance().getCurrentActivity(), wxPath.getString("path"));
                } else {
                    shareChannel(activity, url, pic, shareImage, title, desc, linkChannel, linkWxPah, wxid, listener);
                }
            }
        };


        // An empty or absent channel list shows all four standard platforms; a list holding only
        // mini or friend keys leaves medias empty and shows just the custom buttons.
        if (chanelsArr == null || chanelsArr.size() == 0) {
            medias.add(SHARE_MEDIA.WEIXIN);
            medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            medias.add(SHARE_MEDIA.QQ);
            medias.add(SHARE_MEDIA.SINA);
        }

        SHARE_MEDIA[] mMedias = medias.toArray(new SHARE_MEDIA[]{});

        //传进来哪些渠道，就展示哪些渠道。
        new MyShareAction(activity).setDisplayList(mMedias)
                .addButtons(mButtons)
                .setShareboardclickCallback(boardListener).open();
    }


    public void shareChannel(
            Activity activity,
            String url,
            String pic,
            String shareImage,
            String title,
            String desc,
            String type,
            String mini_page_path,
            String wx_id,
            OnWxShareListener listener
    ) {
        // Every empty text value is replaced with a fixed default before any branch, so both the
        // web and the mini-program paths always get a non-empty url, picture, title and
        // description.
        if (TextUtils.isEmpty(url)) {
            url = "https://www.share-home.example";
        }

        if (TextUtils.isEmpty(pic)) {
            pic = "https://static.share-home.example/img/20190103153638.icon.png";
        }
        if (TextUtils.isEmpty(title)) {
            title = "因爱相伴 用“AI”守护";
        }

        if (TextUtils.isEmpty(desc)) {
            desc = "因爱相伴 用“AI”守护";
        }


        SHARE_MEDIA media;

        // Only the four standard keys produce a web-link share; any other value, including null
        // and all "_mini" keys, goes to shareMini.
        if ("wx".equals(type)) {
            media = SHARE_MEDIA.WEIXIN;
        } else if ("pyq".equals(type)) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("qq".equals(type)) {
            media = SHARE_MEDIA.QQ;
        } else if ("wb".equals(type)) {
            media = SHARE_MEDIA.SINA;
            // Only the Weibo share gets this suffix on its title.
            title += "@示例应用";
        } else {
            // A separate shareImage, when given, replaces pic as the mini-program thumbnail;
            // otherwise pic, possibly the default set above, is used.
            shareMini(activity, url, TextUtils.isEmpty(shareImage) ? pic : shareImage, title, desc, type, mini_page_path, wx_id, listener);
            return;
        }

        UMWeb web = new UMWeb(url);
        web.setDescription(desc);
        web.setThumb(new UMImage(activity, pic));
        web.setTitle(title);
        new ShareAction(activity).setPlatform(media)
                .withMedia(web)
                .setCallback(new OnShareCallback(listener)).share();
    }

    public void shareMini(
            Activity activity,
            String url,
            String pic,
            String title,
            String desc,
            String type,
            String mini_page_path,
            String mini_userName,
            OnWxShareListener listener
    ) {
        // Switches the sharing library to the test or preview mini-program build according to the
        // app's flags; when neither flag is set, Config is left untouched.
        if (BaseApplication.getApp().isMiniDebug()) {
            Config.setMiniTest();//测试版
        } else if (BaseApplication.getApp().isMiniPre()) {
            Config.setMiniPreView();//预览版
        }
        // A type matching none of the three mini keys shares nothing, so the listener is never
        // called.
        if ("wx_mini".equals(type)) {

            UMMin umMin = new UMMin(url);
            umMin.setThumb(new UMImage(activity, pic));
            umMin.setTitle(title);
            umMin.setDescription(desc);
            umMin.setPath(mini_page_path);
            umMin.setUserName(mini_userName);

            new ShareAction(activity).withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)// 只支持微信好友、微信收藏，其它的不能正常展示。
                    .setCallback(new OnShareCallback(listener)).share();
        } else if ("pyq_mini".equals(type)) {

            UMMin umMin = new UMMin(url);
            umMin.setThumb(new UMImage(activity, pic));
            umMin.setTitle(title);
            umMin.setDescription(desc);
            umMin.setUserName(mini_userName);
            umMin.setPath(mini_page_path);

            new ShareAction(activity).withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new OnShareCallback(listener)).share();
        } else if ("qq_mini".equals(type)) {
            UMQQMini qqMiniProgramObj = new UMQQMini(url);
            qqMiniProgramObj.setThumb(new UMImage(activity, pic));
            qqMiniProgramObj.setTitle(title);
            qqMiniProgramObj.setDescription(desc);
            // For QQ the mini_userName argument is used as the mini app id, not as a user name.
            qqMiniProgramObj.setMiniAppId(mini_userName);
            qqMiniProgramObj.setPath(mini_page_path);

            new ShareAction(activity).withMedia(qqMiniProgramObj)
                    .setPlatform(SHARE_MEDIA.QQ)// 只支持Qzone、QQ。
                    .setCallback(new OnShareCallback(listener)).share();
        }


    }

    /**
     * 微信登录
     */
    public void wxLogin(
            Activity activity,
            OnWxLoginListener onWxLoginListener
    ) {
        // The listener is stored only when WeChat is installed, so a missing app gives just a
        // toast and no callback.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        if (msgApi.isWXAppInstalled()) {
            this.onWxLoginListener = onWxLoginListener;
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // With a package such as "com.example.app" the state becomes ".app_app", since the
            // substring keeps the dot.
            req.state = getAppStateName(activity) + "_app";
            msgApi.sendReq(req);
        } else {
            ToastManager.getInstance().showToast("微信未安装");
        }

    }

    public void gotoWxMini(
            Activity activity,
            String userId,
            String path
    ) {
        // Unlike wxLogin, this sends its request directly with no listener, so no result is
        // reported back to the caller.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        if (msgApi.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userId; // 小程序原始id
            if (!TextUtils.isEmpty(path)) {
                req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }

            // 可选打开 开发版(1)，体验版(2)和正式版(0)
            if (BaseApplication.getApp().isMiniDebug() && !BaseApplication.getApp().isMiniRelease()) {
                req.miniprogramType = 1;
            } else if (BaseApplication.getApp().isMiniPre()) {
                req.miniprogramType = 2;
            } else {
                req.miniprogramType = 0;
            }
            msgApi.sendReq(req);
        } else {
            ToastManager.getInstance().showToast("微信未安装");
        }
    }

    // 取包名最后一个"."及其后的部分，用作微信登录的state
    private String getAppStateName(Context context) {
        String pkName = context.getPackageName();
        // A package name without a dot is returned whole, because the start index is then 0.
        return pkName.substring(pkName.contains(".") ? pkName.lastIndexOf(".") : 0);
    }


    /**
     * Runs on the main thread; the try/catch swallows a bad payload, such as non-String data that
     * would fail the cast, instead of crashing the event dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        try {
            if ("EVENT_WX_LOGIN".equals(msg.type)) {
                String s = (String) msg.data;

                // Clearing the listener after one call means a later login message with no new
                // wxLogin request is ignored.
                if (onWxLoginListener != null) {
                    onWxLoginListener.onWxLogin(s);
                    onWxLoginListener = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用微信客服
     */
    public boolean callService(Activity activity, String corpId, String kfurl) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
        int wxSdkVersion = msgApi.getWXAppSupportAPI();
        // The chat request is sent only when the installed WeChat reports a supported API level of
        // at least this threshold, and the boolean tells the caller whether the request was sent.
        if (wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req  req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = kfurl;
            msgApi.sendReq(req);
            return true;
        }else {
            return false;
        }

    }
}
