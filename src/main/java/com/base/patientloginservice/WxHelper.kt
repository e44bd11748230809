/*
 * Starts WeChat OAuth authorization from an Activity. wxLogin builds a SendAuth request that asks
 * for user-info scope and passes it to the installed WeChat app. If the app is missing, it shows a
 * toast instead.
 */
package com.base.patientloginservice

import android.app.Activity
import com.base.util.ToastManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxHelper {
    companion object {
        @Volatile
        private var instance: WxHelper? = null
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: WxHelper().also {
                    instance = it
                }
            }
    }

    fun wxLogin(wxKey: String, activity: Activity?) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"

        // A new API object is created for the given key on every call. No state is kept between
        // logins.
        WXAPIFactory.createWXAPI(activity, wxKey).apply {
            if (!isWXAppInstalled) {
                ToastManager.getInstance().showToast("微信未安装")
            } else {
                sendReq(req)
            }
        }
    }
}
