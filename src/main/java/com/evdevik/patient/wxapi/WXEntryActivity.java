/*
 * Receives callbacks from the WeChat SDK. Login authorization responses and messages opened from
 * WeChat are handled here. Every other request or response falls through to the parent callback
 * activity.
 */
package com.evdevik.patient.wxapi;

import android.text.TextUtils;

import com.evdevik.base.help.event.EventMessage;
import com.evdevik.base.help.push.PushManager;
import com.evdevik.base.help.router.RouterManager;
import com.base.servicemanager.ServiceManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The activity closes before the result is processed, so it only acts as a short-lived
            // relay. The push setup below runs whether or not authorization succeeded.
            finish();
            PushManager.getInstance().initUm();
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp)baseResp).code;
                // On success, the authorization code goes to ServiceManager under the key
                // weChatLoginResponse, with the application as context. It is also posted on the
                // event bus as EVENT_WX_LOGIN.
                ServiceManager.Companion.getInstance().onDo("weChatLoginResponse", code,
                        ServiceManager.Companion.getInstance().getApplication(),
                        null);
                EventBus.getDefault().post(new EventMessage("EVENT_WX_LOGIN", code));
            }
        } else {
            super.onResp(baseResp);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Any failure, such as a message whose media object is not an app-extend object, is
        // printed and swallowed.
        try {
            if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                finish();
                goToShowMsg((ShowMessageFromWX.Req) req);
            } else {
                super.onReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
        // extInfo carries the route to open, so a null or empty value opens nothing.
        if (!TextUtils.isEmpty(obj.extInfo)) {
            RouterManager.getInstance().openMainActivity(obj.extInfo);
        }
    }
}
