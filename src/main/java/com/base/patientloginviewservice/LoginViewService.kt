/*
 * Routes the login screen through the service manager under the path "loginViewService". A request
 * to openActivity with path LOGIN reads its options from the request's data map. It then launches
 * LoginActivity with those options as intent extras and stores the caller's callback. Next it
 * registers this object for the LOGIN_SUCCESS and CHANGE_URL events. When those events reach onDo,
 * they are forwarded to the stored callback. start must therefore run before any event arrives, or
 * the event is dropped.
 */
package com.base.patientloginviewservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.base.patientloginviewservice.activity.LoginActivity
import com.base.servicemanager.IViewService
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceRequestModel
import com.base.servicemanager.ServiceResponseModel

/**
 * Acts both as a view service that opens screens and as an event listener that relays results back
 * to whoever opened the screen.
 */
class LoginViewService : IViewService, ServiceAopListener {
    companion object {
        const val Base_PATH = "loginViewService"
        /**
         * This class handles only LOGIN, LOGIN_SUCCESS and CHANGE_URL. The remaining names are
         * route strings with no handling here.
         */
        const val LOGIN = "loginActivity"
        const val LOGIN_SUCCESS = "loginSuccess"
        const val LOGOUT = "logout"
        const val CHANGE_URL = "changeUrl"
        const val BIND = "bind"
        const val START_WE_CHAT_LOGIN = "startWeChatLogin"
        const val WE_CHAT_LOGIN = "weChatLogin"
        const val WE_CHAT_LOGIN_RESPONSE = "weChatLoginResponse"
        const val SEND_AUTH_CODE = "sendAuthCode"
        const val LOGOUT_GO_LOGIN = "LOGOUT_GO_LOGIN"
        const val SELECT_LOGIN = "selectLogin"
    }

    override fun getFragment(requestModel: ServiceRequestModel): Fragment {
        TODO("Not yet implemented")
    }

    override fun getView(requestModel: ServiceRequestModel): View {
        TODO("Not yet implemented")
    }

    override suspend fun call(
        requestModel: ServiceRequestModel,
        block: (ServiceResponseModel, Any?) -> Unit
    ) {

    }

    override fun openActivity(
        requestModel: ServiceRequestModel,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        // Any path other than LOGIN is ignored, and its block is never called.
        when (requestModel.path) {
            LOGIN -> {
                // "activity" must hold a non-null Activity, or the cast throws. Every other entry
                // may be missing, but a value of the wrong type also makes its cast throw.
                start(
                    requestModel.data?.get("agreementUrl") as String?,
                    requestModel.data?.get("agreementPrivateUrl") as String?,
                    requestModel.data?.get("wxKey") as String?,
                    requestModel.data?.get("loginTitle") as String?,
                    requestModel.data?.get("subTitle") as String?,
                    requestModel.data?.get("activity") as Activity,
                    requestModel.data?.get("debug") as Boolean?,
                    block
                )
            }
        }
    }

    fun start(
        agreementUrl: String?,
        agreementPrivateUrl: String?,
        wxKey: String?,
        activity: Activity,
        debug: Boolean,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        // Delegates to the full overload with empty titles. The non-null debug flag widens to
        // Boolean?.
        start(agreementUrl, agreementPrivateUrl, wxKey, "", "", activity, debug, block)
    }

    fun start(
        agreementUrl: String?,
        agreementPrivateUrl: String?,
        wxKey: String?,
        loginTitle: String?,
        subTitle: String?,
        activity: Activity,
        debug: Boolean?,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        // Only one callback is kept. If start runs again before login succeeds, the earlier
        // caller's callback is replaced and never invoked.
        this.block = block
        val intent = Intent(activity, LoginActivity::class.java)

        intent.putExtra("agreementUrl", agreementUrl)
        intent.putExtra("wxKey", wxKey)
        intent.putExtra("agreementPrivateUrl", agreementPrivateUrl)
        intent.putExtra("loginTitle", loginTitle)
        intent.putExtra("subTitle", subTitle)
        intent.putExtra("debug", debug)
        activity.startActivity(intent)

        // Registration comes after startActivity. This is safe because the activity launches
        // asynchronously, so no event can come back before these listeners exist.
        ServiceManager.getInstance().registerSingleAop(LOGIN_SUCCESS, this)
        ServiceManager.getInstance().registerSingleAop(CHANGE_URL, this)
    }

    override val path: String
        get() = Base_PATH

    /**
     * Set by start and read by onDo. It is cleared after a login success.
     */
    private var block: ((ServiceResponseModel, Any?) -> Unit)? = null
    /**
     * The block argument is not used. Replies always go to the callback saved by start, and the
     * context is passed as the callback's second argument.
     */
    override fun onDo(
        path: String,
        data: Any?,
        context: Context?,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        when (path) {
            LOGIN_SUCCESS -> {
                this.block?.invoke(ServiceResponseModel(path, data), context)
                // Clearing makes success a one-shot reply. A second LOGIN_SUCCESS without a new
                // start finds null and does nothing.
                this.block = null
            }

            // The callback is kept here, so CHANGE_URL can be delivered any number of times while
            // login is in progress.
            CHANGE_URL -> this.block?.invoke(ServiceResponseModel(path, data), context)
        }

    }
}
