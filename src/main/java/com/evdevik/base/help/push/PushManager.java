/*
 * Sets up analytics, crash collection and push delivery, together with the vendor push channel
 * that matches the ROM. This happens only once the IS_AGREE_PRIVACY_01 flag is stored: init covers
 * later launches and initUm covers first consent. Push callbacks store the latest schema and
 * needLogin into SPUtils. processMessage routes each message: in the foreground it posts a refresh
 * event and may show a dialog or queue a toast, and in the background it builds a system
 * notification. init also starts a worker that drains the toast queue, so TOAST messages only
 * appear after init has run.
 */
package com.evdevik.base.help.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.R;
import com.evdevik.base.dialog.CommDialog;
import com.evdevik.base.dialog.PushDialog;
import com.evdevik.base.help.dc.DCEvent;
import com.evdevik.base.help.dc.DCUtils;
import com.evdevik.base.help.event.EventMessage;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.manager.ActivityManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.push.MyOppoPushCompat;
import com.evdevik.base.util.AppUtils;
import com.evdevik.base.util.LogUtils;
import com.evdevik.base.util.RomUtil;
import com.evdevik.base.util.SPUtils;
import com.evdevik.base.util.SchemeUtils;
import com.evdevik.base.view.OnMultiClickListener;
import com.evdevik.patient.activity.PushClickActivity;
import com.base.agora.AgoraVideoChatService;
import com.base.api.ApiServiceManager;
import com.base.util.ToastManager;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;

public class PushManager {

    /**
     * While false, processMessage drops foreground pushes entirely, but background notifications
     * are still created.
     */
    public static boolean isInit = false; //是否登陆成功，初始化完成
    /**
     * When true, DOCRELATION pushes go to the open chat page as an event instead of a dialog.
     */
    public static boolean isChat = false;//是否正在聊天页面

    private static PushManager instance;

    /**
     * Holds up to 10 pending toast texts. The worker started in init removes them one at a time.
     */
    private ArrayBlockingQueue<String> msgQueue = new ArrayBlockingQueue<>(10);

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance. Toasts are
     * shown on that thread, and initUm's setup runs on it.
     */
    private Handler handler = new Handler();

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Below API 21 this returns at once, so neither the SDKs nor the toast worker start.
     */
    public void init(Application aplication) {
        LogUtils.e("Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // "Umeng" survives only if getChannel throws. An empty channel becomes "haixin", and any
        // other value is used as is.
        String channel = "Umeng";
        try {
            if (TextUtils.isEmpty(AppUtils.getChannel())) {
                channel = "haixin";
            } else {
                channel = AppUtils.getChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SDK setup is skipped until consent is stored. On first consent initUm performs it
        // instead.
        if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
            // 崩溃采集配置
            Bundle bundle = new Bundle();
            // Native logs are collected and zipped but not encrypted. Java and unexpected-exit
            // logs are off. initUm uses identical settings.
            bundle.putBoolean("enableJavaLog", false);
            bundle.putBoolean("mDebug", false);
            bundle.putBoolean("enableNativeLog", true);
            bundle.putBoolean("mEncryptLog", false);
            bundle.putBoolean("mZipLog", true);
            bundle.putBoolean("enableUnexpLog", false);
            CrashApi.createInstanceEx(aplication, "YOUR_UMENG_APP_KEY", false, bundle);
            UMConfigure.init(aplication, "YOUR_UMENG_APP_KEY", channel,
                    UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
            UMConfigure.setProcessEvent(true);
            initUmPush(aplication);

            // Only the first matching ROM gets a vendor channel. Other devices rely on the Umeng
            // channel alone. The OPPO branch here uses MyOppoPushCompat, while initUm uses
            // OppoRegister.
            if (RomUtil.isMiui()) {
                //初始化小米推送
                MiPushRegistar.register(aplication, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            } else if (RomUtil.isEmui()) {
                //华为消息通道
                HuaWeiRegister.register(aplication);
            } else if (RomUtil.isVivo()) {
                //初始化Vivo推送
                VivoRegister.register(aplication);
            } else if (RomUtil.isOppo()) {
                //初始化oppo推送
                MyOppoPushCompat.register(aplication, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
            }
        }

        // A dedicated thread consumes the toast queue. Its runnable never returns, so this looper
        // runs nothing else. Calling init twice starts a second worker competing for the same
        // queue.
        HandlerThread handlerThread = new HandlerThread("toast");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks until a message arrives. An interrupt is only logged and the
                        // loop keeps waiting.
                        final String msg = msgQueue.take();
                        // The toast is handed to the field handler's thread rather than shown from
                        // this worker.
                        PushManager.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastManager.Companion.getInstance().showToast(msg);
                            }
                        });
                        // The worker sleeps after each toast, so successive toasts are spaced at
                        // least 4 seconds apart. Five queued texts take about 20 seconds to show.
                        Thread.sleep(4 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posted to the handler, and it does nothing once the flag is already true, so repeated calls
     * set up only once. Compared with init, it also adds the user-agent header and calls initAli.
     * It omits setProcessEvent and does not start the toast worker.
     */
    public void initUm() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
                    // The flag is stored before setup, so on the next launch init takes its SDK
                    // branch.
                    SPUtils.setBoolean("IS_AGREE_PRIVACY_01", true);
                    ApiServiceManager.Companion.getInstance().getConfig().getHeader().put("user-agent", AppUtils.getUserAgent());
                    // 崩溃采集配置
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("enableJavaLog", false);
                    bundle.putBoolean("mDebug", false);
                    bundle.putBoolean("enableNativeLog", true);
                    bundle.putBoolean("mEncryptLog", false);
                    bundle.putBoolean("mZipLog", true);
                    bundle.putBoolean("enableUnexpLog", false);
                    CrashApi.createInstanceEx(BaseApplication.getApp(), "YOUR_UMENG_APP_KEY", false, bundle);
                    String channel = "Umeng";
                    try {
                        if (TextUtils.isEmpty(AppUtils.getChannel())) {
                            channel = "haixin";
                        } else {
                            channel = AppUtils.getChannel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UMConfigure.init(BaseApplication.getApp(), "YOUR_UMENG_APP_KEY", channel,
                            UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
                    initUmPush(BaseApplication.getApp());
                    BaseApplication.getApp().initAli();
                    if (RomUtil.isMiui()) {
                        //初始化小米推送
                        MiPushRegistar.register(BaseApplication.getApp(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    } else if (RomUtil.isEmui()) {
                        //华为消息通道
                        HuaWeiRegister.register(BaseApplication.getApp());
                    } else if (RomUtil.isVivo()) {
                        //初始化Vivo推送
                        VivoRegister.register(BaseApplication.getApp());
                    } else if (RomUtil.isOppo()) {
                        //初始化oppo推送
                        OppoRegister.register(BaseApplication.getApp(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
                    }
                }
            }
        });

    }


    /**
     * U-push的
     *
     * @param context
     */
    private void initUmPush(Context context) {
        // Any exception aborts the rest of the configuration, for example leaving the handlers or
        // the register call unset, and is only logged.
        try {
            final PushAgent mPushAgent = PushAgent.getInstance(context);
            mPushAgent.setNotificationPlaySound(1);

            UmengMessageHandler messageHandler = new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(final Context context, final UMessage msg) {
                    LogUtils.e("dealWithCustomMessage");
                    // Every callback in this method writes the same two keys. The latest push
                    // received or clicked therefore overwrites earlier values. needLogin is true
                    // only when the extra is exactly "true".
                    SPUtils.setString("noticeScheme", msg.extra.get("schema"));
                    SPUtils.setBoolean("needLogin", "true".equals(msg.extra.get("needLogin")));
                }

                @Override
                public Notification getNotification(Context context, UMessage msg) {
                    LogUtils.e("getNotification");
                    SPUtils.setString("noticeScheme", msg.extra.get("schema"));
                    SPUtils.setBoolean("needLogin", "true".equals(msg.extra.get("needLogin")));
                    // Both cases defer to the default builder, so builder_id does not change the
                    // result.
                    switch (msg.builder_id) {
                        case 1:
                            return super.getNotification(context, msg);
                        default:
                            return super.getNotification(context, msg);
                    }
                }
            };
            // Each click callback runs the library's default action first and records the scheme
            // afterwards.
            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

                @Override
                public void dealWithCustomAction(Context context, UMessage msg) {
                    super.dealWithCustomAction(context, msg);
                    LogUtils.e("dealWithCustomAction");
                    SPUtils.setString("noticeScheme", msg.extra.get("schema"));
                    SPUtils.setBoolean("needLogin", "true".equals(msg.extra.get("needLogin")));
                }

                @Override
                public void openActivity(Context context, UMessage msg) {
                    super.openActivity(context, msg);
                    LogUtils.e("umengopenActivity");
                    SPUtils.setString("noticeScheme", msg.extra.get("schema"));
                    SPUtils.setBoolean("needLogin", "true".equals(msg.extra.get("needLogin")));
                }

                @Override
                public void launchApp(Context context, UMessage msg) {
                    super.launchApp(context, msg);
                    LogUtils.e("launchApp");
                    SPUtils.setString("noticeScheme", msg.extra.get("schema"));
                    SPUtils.setBoolean("needLogin", "true".equals(msg.extra.get("needLogin")));
                }
            };
            mPushAgent.setNotificationClickHandler(notificationClickHandler);
            mPushAgent.setMessageHandler(messageHandler);
            // Resources for the Umeng notifications are resolved from this package name.
            mPushAgent.setResourcePackageName("com.evdevik.patient");
            // Registration is asynchronous, and only the callbacks below see the result.
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    LogUtils.e("deviceToken = " + deviceToken);
                    // The token and device id go into the shared API header map, so requests made
                    // afterwards carry them.
                    UserManager.getInstance().setDeviceToken(deviceToken);
                    ApiServiceManager.Companion.getInstance()
                            .getConfig().getHeader().
                            put("deviceToken", deviceToken);
                    ApiServiceManager.Companion.getInstance()
                            .getConfig().getHeader().
                            put("deviceId", BaseApplication.getApp().getUtdId());
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    // The error code and description are reported as analytics fields "s" and
                    // "s1". A failure while reporting is caught, so the log line below still runs.
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("s", errCode);
                        map.put("s1", errDesc);
                        DCUtils.INSTANCE.onEvent(DCEvent.INSTANCE.getError(), DCEvent.INSTANCE.getV0000(), map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.e(errCode + "---" + errDesc);
                }
            });
            // Messages are delivered to PushIntentService.
            mPushAgent.setPushIntentServiceClass(PushIntentService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Foreground messages are handled only after isInit is set, and a dialog or toast appears only
     * when forcePush is true. Background messages always become a notification.
     */
    public void processMessage(Context context, PushMessageBean bean) {
        if (AppUtils.isForeground()) {
            if (isInit) {//如果初始化失败就不收消息推送
                // The literal string equals EventConstants.EVENT_MESSAGE_PUSH, so it reaches
                // subscribers of that value.
                EventBus.getDefault().post("EVENT_MESSAGE_PUSH");  //更新消息分类
                if (bean.forcePush) { //判断是否强制弹框
                    showNoticeDialog(bean);
                }
            }
        } else {
            createNotice(context, bean);
        }
    }

    /**
     * Allows one dialog at a time. It is set after showing, cleared by each dialog's dismiss
     * listener, and untouched by the chat-event and toast paths.
     */
    private boolean isShow = false;

    /**
     * 弹框展示通知
     *
     * @param bean
     */
    private void showNoticeDialog(PushMessageBean bean) {
        // While a dialog is open, every further forced push is dropped, including TOAST ones.
        if (isShow) {
            return;
        }
        // A current activity is required, and the UI work is moved onto its thread.
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        activity.runOnUiThread(() -> {
            if ("DOCRELATION".equals(bean.msgType)) {   //聊天页面推送
                // A chat page or an active video chat takes the message as an event instead of a
                // popup.
                if (isChat || AgoraVideoChatService.Companion.getInstance().getCurrentChat() != null) {
                    EventBus.getDefault().post(new EventMessage("EVENT_CHAT_PUSH", bean));
                } else {
                    PushDialog dialog = new PushDialog(activity);
                    dialog.setData(bean);
                    dialog.show();
                    isShow = true;
                    dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            isShow = false;
                        }
                    });
                }
            } else if ("TOAST".equals(bean.msgType)) {//弹toast
                try {
                    // The text is handed to the toast worker. It is dropped without waiting when
                    // 10 texts are pending.
                    msgQueue.offer(bean.content, 0, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other msgType shows a two-button dialog with the title and content.
                new CommDialog.Builder(activity)
                        .setTitle(bean.title) //主标题
                        .setContent(bean.content) //副标题
                        .setMode(CommDialog.Mode.DOUBLE_MODE) //对话框模式（包括单按钮模式，双按钮模式）
                        .setConfirm("查看详情", new OnMultiClickListener() {
                            @Override
                            public void onMultiClick(View view) {
                                // If login is required and the user is logged out, the scheme is
                                // passed to the login screen. Otherwise the scheme is opened
                                // directly.
                                if (bean.needLogin && !UserManager.getInstance().isLogin()) {
                                    RouterManager.getInstance().openLoginActivity(bean.schema);
                                } else {
                                    SchemeUtils.startIntent(activity, bean.schema);
                                }

                            }
                        }) //自定义确定文本
                        .create()//创建对话框
                        .setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isShow = false;
                            }
                        }).show();
                // The flag is set after show, so this dialog blocks later ones until it is
                // dismissed.
                isShow = true;
            }
        });


    }

    /**
     * The tap goes to PushClickActivity with the scheme and needLogin as extras. The same values
     * are also persisted to SPUtils.
     */
    private void createNotice(Context context, PushMessageBean bean) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            //指定要跳转的页面
            Intent secondIntent = new Intent(context, PushClickActivity.class);
            secondIntent.putExtra("scheme", bean.schema);
            secondIntent.putExtra("needLogin", bean.needLogin);
            secondIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SPUtils.setString("noticeScheme", bean.schema);
            SPUtils.setBoolean("needLogin", bean.needLogin);
            Notification notification;
            // A random id gives each push its own notification instead of replacing the previous
            // one, and its own PendingIntent (the id is also its request code).
            int id = new Random().nextInt();
            // On API 26 and above, a low-importance "starfish" channel is created. Recreating an
            // existing channel id does not add a new one. FLAG_IMMUTABLE is required for
            // PendingIntents from Android 12.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("starfish", "starfish",
                        NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
                notification = new Notification.Builder(context).setChannelId("starfish")
                        .setContentTitle(bean.title)
                        .setContentText(bean.content)
                        .setContentIntent(PendingIntent.getActivity(context, id,
                                secondIntent, PendingIntent.FLAG_IMMUTABLE))
                        .setSmallIcon(R.mipmap.icon_logo)
                        .build();
                // Auto-cancel removes the notification once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {
                Notification.Builder builder = new Notification.Builder(context);
                // The older path uses a one-shot PendingIntent, builds through the deprecated
                // getNotification and adds the default sound.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, secondIntent, PendingIntent.FLAG_ONE_SHOT);
                builder.setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(bean.title)
                        .setContentText(bean.content);
                notification = builder.getNotification();//生成发送消息
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            // Only an id collision replaces an existing entry.
            manager.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
