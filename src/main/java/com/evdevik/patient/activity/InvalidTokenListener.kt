/*
 * Hook MainActivity registers under "INVALID_TOKEN", for modules that find the login token
 * expired. As for an expired token in the app's own requests, a logged-in user is told
 * "登录信息失效,请重新登录", logged out and sent to the main screen, which opens login; a user
 * already logged out is sent to login directly.
 */
package com.evdevik.patient.activity

import android.content.Context
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceResponseModel

class InvalidTokenListener : ServiceAopListener {
    override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?) {
        if (UserManager.getInstance().isLogin) {
            ToastManager.getInstance().showToast("登录信息失效,请重新登录")
            UserManager.getInstance().logout()
            RouterManager.getInstance().openMainActivity("login")
        } else {
            RouterManager.getInstance().openLoginActivity()
        }
    }
}
