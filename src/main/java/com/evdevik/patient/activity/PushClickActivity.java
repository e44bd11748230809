/*
 * Landing activity for push notification clicks: it works out a routing "scheme" and hands it to
 * RouterManager. go() runs on create and on every new intent. It tries, in order: a vendor payload
 * under "ext" (or, on MIUI, one taken from a MiPush message), then a "scheme" extra, then a scheme
 * saved in preferences as "noticeScheme". If none is found, it waits 300 ms for the Umeng
 * onMessage callback and then falls back to the welcome screen with "sysMsgPush". The isGetMessage
 * flag is shared by onMessage and that delayed fallback, so only the first of them to run routes.
 */
package com.evdevik.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.RomUtil;
import com.evdevik.base.util.SPUtils;
import com.starfish.event.EventUtils;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟消息点击
 */
public class PushClickActivity extends UmengNotifyClickActivity {

    private static final String OEMMessageKey = "ext";
    /**
     * Set true by whichever of onMessage or the delayed fallback routes first. It is never reset,
     * so this instance ignores any later onMessage.
     */
    private boolean isGetMessage = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.e("推送", "点击推送");
        go();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that go() reads the extras of the new click rather than
        // those of the first launch.
        setIntent(intent);
        go();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            if (intent != null && !isGetMessage) {
                this.isGetMessage = true;
                String msg = intent.getStringExtra("body");
                Log.e("收到消息应用厂商推送消息", msg);
                // The "body" extra is parsed as JSON into a UMessage, and the scheme is read from
                // its extra map. isGetMessage is set before parsing, so a body that fails to parse
                // still blocks the delayed fallback.
                UMessage message = new UMessage(new JSONObject(msg));
                Map<String, String> map = message.extra;
                String scheme = map.get("schema");
                RouterManager.getInstance().openWelcomeActivity(scheme);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void go() {
        Bundle extras = getIntent().getExtras();
        String oemPushBundle = extras != null ? extras.getString(OEMMessageKey) : null;
        if (TextUtils.isEmpty(oemPushBundle)) {
            if (RomUtil.isMiui()) {
                try {
                    // Only used on MIUI when "ext" is empty. Any exception is ignored, which
                    // leaves the string empty so that the later branches run.
                    oemPushBundle = getXiaomiMessage(getIntent().getExtras());
                } catch (Exception e) {
                }
            }
        }

        if (!TextUtils.isEmpty(oemPushBundle)) {
            Log.e("push", oemPushBundle);
            try {
                JSONObject object = new JSONObject(oemPushBundle);
                // getString throws if "schema" is absent. The exception is caught below, and this
                // branch does not call finish.
                String scheme = object.getString("schema");
                // 跳转welcome页
                RouterManager.getInstance().openWelcomeActivity(scheme);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("scheme"))) {
            String scheme = getIntent().getStringExtra("scheme");
            if (!TextUtils.isEmpty(scheme)) {
                Map<String, String> map = new HashMap<>();
                map.put("schema", scheme);
                EventUtils.INSTANCE.onEvent("001301160014", map);
                // needLogin defaults to false. The login screen receives the scheme so it can
                // continue to it after sign-in.
                if (getIntent().getBooleanExtra("needLogin", false) && !UserManager.getInstance().isLogin()) {
                    RouterManager.getInstance().openLoginActivity(scheme);
                } else {
                    RouterManager.getInstance().openMainActivity(scheme);
                }
                finish();
            }
        } else {
            // Preference fallback. The analytics event is logged even when the stored scheme is
            // empty.
            String scheme = SPUtils.getString("noticeScheme");
            Map<String, String> map = new HashMap<>();
            map.put("schema", scheme);
            EventUtils.INSTANCE.onEvent("001301160014", map);
            if (!TextUtils.isEmpty(scheme)) {
                boolean needLogin = SPUtils.getBoolean("needLogin", false);
                // Cleared before routing so that a later click does not replay the same stored
                // scheme.
                SPUtils.setString("noticeScheme", "");
                if (needLogin && !UserManager.getInstance().isLogin()) {
                    RouterManager.getInstance().openLoginActivity(scheme);
                } else {
                    RouterManager.getInstance().openMainActivity(scheme);
                }
                finish();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isGetMessage) {
                            RouterManager.getInstance().openWelcomeActivity("sysMsgPush");
                            finish();
                            isGetMessage = true;
                        }
                    }
                }, 300);
            }
        }
    }

    private static String getXiaomiMessage(Bundle bundle) {
        // Returns null when there is no MiPush message under "key_message". If the message has no
        // "ext" extra, the call throws, and go() catches that.
        MiPushMessage message = (MiPushMessage) bundle.getSerializable("key_message");
        if (message == null) {
            return null;
        }
        return message.getExtra().get(OEMMessageKey).toString();
    }
}
