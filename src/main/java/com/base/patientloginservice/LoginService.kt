/*
 * Turns path-keyed service requests into login-related network calls and wraps each raw response
 * body string in a ServiceResponseModel for the caller's block. call picks a branch by
 * requestModel.path, reads its arguments from the request's data map and awaits the matching
 * suspend method, which sends a map or id to apiService and returns the body as a String.
 * Login-type calls also publish their body to loginResponseModel on the main thread, and user
 * records go to userRecordResponseModel. The WeChat flow takes two steps: startWxLogin stores the
 * callback and registers this object for WE_CHAT_LOGIN_RESPONSE, and onDo later passes the result
 * to that stored callback.
 */
package com.base.patientloginservice

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.base.api.ApiServiceManager
import com.base.servicemanager.IService
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceRequestModel
import com.base.servicemanager.ServiceResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginService : IService, ServiceAopListener {
    /**
     * Fetched once when the object is built. It is a var so that resetApiService can swap it.
     */
    private var apiService = ApiServiceManager.getInstance().getApiService(ApiService::class.java)

    /**
     * Holds the latest getUserRecord body. It is set on the main thread in the GET_USER_RECORD
     * branch and is passed to block as its second argument.
     */
    val userRecordResponseModel = MutableLiveData<String>()
    /**
     * Holds the latest body from login, bind, wxLogin or selectUserLogin, written through
     * saveLoginConfig. GET_LOGIN_RESPONSE hands out this LiveData itself, not a value.
     */
    val loginResponseModel = MutableLiveData<String>()

    /**
     * call and onDo match these path strings; Base_PATH is not read in this class.
     */
    companion object {
        const val Base_PATH = "loginService"
        const val SEND_AUTH_CODE = "sendAuthCode"
        const val LOGIN = "login"
        const val WE_CHAT_LOGIN = "weChatLogin"
        const val GET_USER_RECORD = "getUserRecord"
        const val START_WE_CHAT_LOGIN = "startWeChatLogin"
        const val WE_CHAT_LOGIN_RESPONSE = "weChatLoginResponse"
        const val GET_LOGIN_RESPONSE = "getLoginResponse"
        const val BIND = "bind"
        const val LOGOUT = "logout"
    }

    /**
     * Holds the callback between startWxLogin and onDo. Only one is kept, so a second startWxLogin
     * replaces the first caller's block.
     */
    private var block: ((ServiceResponseModel, Any?) -> Unit)? = null

    override suspend fun call(
        requestModel: ServiceRequestModel,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        // This default, with empty-string data, is what the caller gets when data is null or a
        // required key is missing in SEND_AUTH_CODE, WE_CHAT_LOGIN and GET_USER_RECORD.
        // GET_LOGIN_RESPONSE always returns it.
        var responseModel = ServiceResponseModel(requestModel.path, "")
        when(requestModel.path) {
            SEND_AUTH_CODE -> {
                requestModel.data?.let {
                    val phoneNum = it["phoneNum"]
                    if ( phoneNum != null){
                        responseModel = ServiceResponseModel(requestModel.path, sendAuthCode(phoneNum as String))
                    }
                }
                block?.invoke(responseModel, null)
            }
            LOGIN -> {
                requestModel.data?.let {
                    val phone = it["phone"]
                    val authCode = it["authCode"]
                    // If the map exists but phone or authCode is missing, data becomes null rather
                    // than "". If the map itself is null, data stays "".
                    responseModel = ServiceResponseModel(requestModel.path,
                        if (phone != null && authCode != null) login(phone as String,authCode as String) else null)
                }
                block?.invoke(responseModel, null)
            }
            BIND -> {
                requestModel.data?.let {
                    val phone = it["phone"]
                    val authCode = it["authCode"]
                    val openId = it["openId"]
                    responseModel = ServiceResponseModel(requestModel.path,
                        if (phone != null && authCode != null && openId != null) bind(phone as String,authCode as String, openId as String) else null)
                }
                block?.invoke(responseModel, null)
            }
            WE_CHAT_LOGIN -> {
                requestModel.data?.let {
                    val code = it["code"]
                    if (code != null){
                        responseModel = ServiceResponseModel(requestModel.path, wxLogin(code as String))
                    }
                }
                block?.invoke(responseModel, null)
            }
            START_WE_CHAT_LOGIN -> {
                requestModel.data?.let {
                    // Unchecked casts, so a missing or wrongly typed key or activity throws. If
                    // data is null nothing runs, and the block here is never called because the
                    // result arrives later through onDo.
                    val key = it["key"] as String
                    val activity = it["activity"] as Activity
                    startWxLogin(key, activity, block)
                }
            }
            GET_USER_RECORD -> {
                requestModel.data?.let {
                    val userId = it["userId"]
                    if ( userId != null){
                        responseModel = ServiceResponseModel(requestModel.path, getUserRecord(userId as String))
                    }
                }
                // Runs on Main without blocking call, which may return before the block fires. The
                // block runs before the value is set, so inside it userRecordResponseModel still
                // holds the previous record.
                GlobalScope.launch {
                    withContext(Dispatchers.Main) {
                        block?.invoke(responseModel, userRecordResponseModel)
                        userRecordResponseModel.value = responseModel.data as String
                    }
                }
            }
            GET_LOGIN_RESPONSE -> {
                block?.invoke(responseModel, loginResponseModel)
            }
        }
    }

    /**
     * Uses the sendAuthCode endpoint with the bare phone number. The three-argument overload goes
     * through sendAuth with source and bizScene instead.
     */
    suspend fun sendAuthCode(phoneNum: String) : String {
        return apiService.sendAuthCode(phoneNum).string()
    }

    suspend fun sendAuthCode(phoneNum: String, source: String, bizScene: String) : String {
        val map = HashMap<String, String>()
        map["source"] = source
        map["bizScene"] = bizScene
        map["phone"] = phoneNum
        return apiService.sendAuth(map).string()
    }

    suspend fun operationLog() : String {
        return apiService.operationLog().string()
    }

    suspend fun sendAuth(phoneNum: String) : String {
        val map = HashMap<String, String>()
        map["phone"] = phoneNum
        return apiService.sendAuth(map).string()
    }

    suspend fun verify(phone: String, authCode: String, bizScene: String, source: String) : String {
        val map = HashMap<String, String>()
        map["source"] = source
        map["bizScene"] = bizScene
        map["phone"] = phone
        map["authCode"] = authCode
        return apiService.verify(map).string()
    }

    suspend fun update(phone: String, authCode: String, bizScene: String) : String {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["authCode"] = authCode
        map["bizScene"] = bizScene
        return apiService.update(map).string()
    }

    /**
     * Posts to loginv2 and publishes the body through saveLoginConfig before returning it.
     */
    suspend fun login(phone: String, authCode: String) : String {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["authCode"] = authCode
        val response = apiService.loginv2(map).string()
        saveLoginConfig(response)
        return response
    }

    /**
     * Unlike login, this posts the phone, authCode and openId map to apiService.login rather than
     * loginv2.
     */
    suspend fun bind(phone: String, authCode: String, openId: String) : String {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["authCode"] = authCode
        map["openId"] = openId
        val response = apiService.login(map).string()
        saveLoginConfig(response)
        return response
    }

    suspend fun wxLogin(code: String): String {
        val response = apiService.loginWx(code).string()
        saveLoginConfig(response)
        return response
    }

    suspend fun getUserRecord(userId: String): String {

        return apiService.getUserRecord(userId).string()
    }

    suspend fun deletePhone(phone: String): String {
        val map = HashMap<String, String>()
        map["phone"] = phone
        return apiService.deletePhone(map).string()
    }

    suspend fun bindPhone(phone: String, code: String): String {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["authCode"] = code
        return apiService.bindPhone(map).string()
    }

    suspend fun getLoginPhones(): String {
        return apiService.getLoginPhones().string()
    }

    suspend fun getUserInfo(userId: String): String {
        return apiService.getUserInfo(userId).string()
    }

    suspend fun selectUserLogin(userId: String, phone: String, loginPhone: String, loginCode: String): String {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["userId"] = userId
        map["loginCode"] = loginCode
        map["loginPhone"] = loginPhone
        val response = apiService.selectUserLogin(map).string()
        saveLoginConfig(response)
        return response
    }

    /**
     * Fire-and-forget: the body is returned to the caller at once, and the LiveData value is set
     * later on the main thread.
     */
    private fun saveLoginConfig(response: String) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                loginResponseModel.value = response
            }
        }
    }

    /**
     * The block is stored before anything else, so it is in place when a WE_CHAT_LOGIN_RESPONSE
     * reaches onDo.
     */
    fun startWxLogin(key: String, activity: Activity, block: ((ServiceResponseModel, Any?) -> Unit)?) {
        this.block = block
        WxHelper.getInstance().wxLogin(key, activity)
        ServiceManager.getInstance().registerSingleAop(WE_CHAT_LOGIN_RESPONSE, this)
    }

    override fun onDo(
        path: String,
        data: Any?,
        context: Context?,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        // The block argument passed to onDo is ignored; the one stored by startWxLogin gets the
        // data, with "" as its second argument. Other paths do nothing.
        if ( path == WE_CHAT_LOGIN_RESPONSE) {
            this.block?.invoke(ServiceResponseModel(path, data), "")
        }
    }

    /**
     * Later calls use the newly fetched instance. A call already in progress keeps the instance it
     * started with, because the receiver was read before it suspended.
     */
    fun resetApiService() {
        apiService = ApiServiceManager.getInstance().getApiService(ApiService::class.java)
    }
}
