/*
 * Receives WeChat payment results. The SDK handle is created on launch, and each delivered intent
 * is passed to it. The SDK then calls back into onResp here.
 */
package com.evdevik.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evdevik.base.manager.ToastManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the running activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int code = baseResp.getType();
        if (code == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // An errCode of ERR_OK (0) means success. Any other code, including a user
            // cancellation, shows the retry message.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastManager.getInstance().showToast("支付成功");
            } else {
                ToastManager.getInstance().showToast("支付失败，请重试");
            }
        }
        // Every response closes the activity, whether or not it is a payment result.
        finish();
    }

}
