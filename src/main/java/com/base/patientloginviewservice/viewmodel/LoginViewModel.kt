/*
 * Drives the patient login screens: each public method asks the login service for one backend
 * call, parses the JSON reply into a BaseModel with Gson and posts the result to its own LiveData
 * field for the UI to observe. Every request runs in viewModelScope, with the blocking service
 * call moved to Dispatchers.IO and the parsing and posting done back on the launching dispatcher.
 * Any exception along that path shows its message in a toast and posts null, so observers must
 * treat a null value as the failure signal. The login-type replies (phone login, bind, WeChat
 * login and user selection) also write the returned phone and token into the shared
 * ApiServiceManager request headers and register a signing block built from the token, which
 * changes global request configuration that other requests share.
 */
package com.base.patientloginviewservice.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.base.api.ApiServiceManager
import com.base.api.BaseModel
import com.base.api.dataConvert
import com.base.patientloginservice.LoginService
import com.base.patientloginviewservice.model.LoginPhonesResponseModel
import com.base.patientloginviewservice.model.LoginResponseModel
import com.base.patientloginviewservice.model.RecordResponseModel
import com.base.patientloginviewservice.model.UserResponseModel
import com.base.util.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one LiveData per endpoint, with two shared fields: sendAuthResponseModel is written by
 * both sendAuth and the three-argument sendAuthCode, and loginResponseModel is written by both
 * login and selectUserLogin, so an observer of either cannot tell from the field alone which call
 * produced a value. The only private state is the LoginService instance, which lives as long as
 * this view model.
 */
class LoginViewModel : ViewModel() {

    // 发送验证码响应数据
    var sendAuthCodeResponseModel = MutableLiveData<BaseModel<String>>()
    // 操作日志
    var operationLogResponseModel = MutableLiveData<BaseModel<Boolean>>()
    // 发送验证码响应数据
    var sendAuthResponseModel = MutableLiveData<BaseModel<Boolean>>()
    // 验证响应数据
    var verifyResponseModel = MutableLiveData<BaseModel<String>>()
    // 修改响应数据
    var updateResponseModel = MutableLiveData<BaseModel<String>>()
    // 登录响应数据
    var loginResponseModel = MutableLiveData<BaseModel<LoginResponseModel>>()
    // 绑定响应数据
    var bindResponseModel = MutableLiveData<BaseModel<LoginResponseModel>>()
    // 微信登录响应数据
    var wxLoginResponseModel = MutableLiveData<BaseModel<LoginResponseModel>>()
    // 填写信息响应
    var recordResponseModel = MutableLiveData<BaseModel<RecordResponseModel>>()
    // 用户信息响应
    var userResponseModel = MutableLiveData<BaseModel<UserResponseModel>>()
    // 登录手机列表响应
    var loginPhonesResponseModel = MutableLiveData<BaseModel<LoginPhonesResponseModel>>()
    // 删除手机响应
    var deletePhoneResponseModel = MutableLiveData<BaseModel<String>>()
    // 绑定手机响应
    var bindPhoneResponseModel = MutableLiveData<BaseModel<String>>()

    // 服务类
    internal val loginService = LoginService()

    /**
     * 发送验证码
     */
    fun sendAuthCode(phone: String) {
        // Each call launches an independent coroutine, so two overlapping requests may finish in
        // either order, and the one that finishes later sets the final LiveData value.
        viewModelScope.launch {
            try {
                // The service call blocks, so it runs on the IO pool; withContext suspends here
                // and resumes on the launching dispatcher with the raw JSON string, which is why
                // the assignments below can set value directly.
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.sendAuthCode(phone)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<String>>(
                    responseSchema,
                    object : TypeToken<BaseModel<String>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                sendAuthCodeResponseModel.value = baseModel
            } catch (e: Exception) {
                // The catch covers the network call, Gson parsing and dataConvert alike; e.message
                // may be null and is passed to the toast unchanged.
                ToastManager.getInstance().showToast(e.message)
                // Posting null instead of leaving the old value tells observers that this request
                // failed, so they must null-check.
                sendAuthCodeResponseModel.value = null
            }
        }
    }

    /**
     *  操作日志
     */
    fun operationLog() {
        // Takes no arguments and parses whatever the service returns as a BaseModel whose data is
        // a Boolean, then posts it to operationLogResponseModel with the same null-on-failure
        // rule.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.operationLog()
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<Boolean>>(
                    responseSchema,
                    object : TypeToken<BaseModel<Boolean>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                operationLogResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                operationLogResponseModel.value = null
            }
        }
    }

    /**
     * 发送验证码
     */
    fun sendAuthCode(phoneNum: String, source: String, bizScene: String) {
        // This overload differs from sendAuthCode(phone) in both the service call and the reply
        // type: it parses data as Boolean and writes to sendAuthResponseModel, the same field
        // sendAuth writes.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.sendAuthCode(phoneNum, source, bizScene)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<Boolean>>(
                    responseSchema,
                    object : TypeToken<BaseModel<Boolean>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                sendAuthResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                sendAuthResponseModel.value = null
            }
        }
    }

    /**
     * 验证验证码
     */
    fun verify(phoneNum: String, authCode: String, bizScene: String, source: String) {
        // The four arguments go to the service in the order phone, code, scene, source, while the
        // sendAuthCode overload takes source before scene, so callers must match each signature
        // separately.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.verify(phoneNum, authCode, bizScene, source)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<String>>(
                    responseSchema,
                    object : TypeToken<BaseModel<String>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                verifyResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                verifyResponseModel.value = null
            }
        }
    }

    /**
     * 修改手机号
     */
    fun update(phoneNum: String, authCode: String, bizScene: String) {
        // Follows the same fetch, parse, convert and post sequence as the other String replies,
        // posting to updateResponseModel and posting null there on failure.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.update(phoneNum, authCode, bizScene)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<String>>(
                    responseSchema,
                    object : TypeToken<BaseModel<String>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                updateResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                updateResponseModel.value = null
            }
        }
    }

    /**
     * 发送验证码
     */
    fun sendAuth(phone: String) {
        // Shares sendAuthResponseModel with the three-argument sendAuthCode, so a screen that
        // triggers both sees both results on one observer.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.sendAuth(phone)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<Boolean>>(
                    responseSchema,
                    object : TypeToken<BaseModel<Boolean>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                sendAuthResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                sendAuthResponseModel.value = null
            }
        }
    }

    /**
     * 获取已经登录过的手机
     */
    fun getLoginPhones() {
        // Takes no arguments and parses data as LoginPhonesResponseModel for
        // loginPhonesResponseModel.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.getLoginPhones()
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<LoginPhonesResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<LoginPhonesResponseModel>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                loginPhonesResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                loginPhonesResponseModel.value = null
            }
        }
    }

    /**
     * 登录
     */
    fun login(phone: String, authCode: String) {
        // On success the reply configures the shared API client before the LiveData is set, so an
        // observer that immediately issues a follow-up request already has the new headers and
        // signing block.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.login(phone, authCode)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<LoginResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<LoginResponseModel>>() {}.type
                )
                // Unlike the non-login calls, the parsed model is used as is and is not passed
                // through dataConvert, so the posted value is exactly what Gson produced.
                // 更新请求头
                model.data?.let{
                    // A null config leaves the headers untouched, and each header is written only
                    // when its field is non-null; for example, a reply with a token but no phone
                    // updates loginToken and keeps any earlier authPhone.
                    ApiServiceManager.getInstance().config?.apply {
                        it.phone?.let{
                            header["authPhone"] = it
                        }
                        // Here "it" is the LoginResponseModel from the outer let, not the phone
                        // from the inner let, whose scope ended above.
                        it.token?.let{
                            header["loginToken"] = it
                        }
                    }
                }
                // Signing is registered separately from the headers and only when a token is
                // present; addSign itself does nothing when config is null.
                model.data?.token?.let {
                    addSign(it)
                }
                // 赋值
                loginResponseModel.value = model
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                loginResponseModel.value = null
            }
        }
    }

    /**
     * 绑定
     */
    fun bind(phone: String, authCode: String, openId: String) {
        // Sends phone, code and openId and handles the reply exactly as login does, except that
        // the result goes to bindResponseModel.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.bind(phone, authCode, openId)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<LoginResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<LoginResponseModel>>() {}.type
                )
                // As in login, dataConvert is not applied here.
                // 更新请求头
                model.data?.let{
                    ApiServiceManager.getInstance().config?.apply {
                        it.phone?.let{
                            header["authPhone"] = it
                        }
                        it.token?.let{
                            header["loginToken"] = it
                        }
                    }
                }
                // Runs after the header block, so the headers and the signing block are both in
                // place before bindResponseModel changes.
                model.data?.token?.let {
                    addSign(it)
                }
                // 赋值
                bindResponseModel.value = model
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                bindResponseModel.value = null
            }
        }
    }

    /**
     * 微信登录
     */
    fun wxLogin(code: String) {
        // Receives the code that startWxLogin passes in; unlike login and bind, this path does
        // pass the parsed model through dataConvert before it reads the token and phone.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.wxLogin(code)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<LoginResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<LoginResponseModel>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 更新请求头
                baseModel.data?.let{
                    // Same header rule as login: a null config or a null field leaves the
                    // corresponding header as it was.
                    ApiServiceManager.getInstance().config?.apply {
                        it.phone?.let{
                            header["authPhone"] = it
                        }
                        it.token?.let{
                            header["loginToken"] = it
                        }
                    }
                }
                (baseModel.data as LoginResponseModel).token?.let { addSign(it) }
                // 赋值
                wxLoginResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                wxLoginResponseModel.value = null
            }
        }
    }

    /**
     * 获取填写信息
     */
    fun getUserRecord(userId: String) {
        // Looks up the record for userId and posts it as RecordResponseModel; nothing here checks
        // userId, so an empty id is sent as is.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.getUserRecord(userId)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<RecordResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<RecordResponseModel>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                recordResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                recordResponseModel.value = null
            }
        }
    }

    /**
     * 解除绑定
     */
    fun deletePhone(phone: String) {
        // Posts the service's String reply to deletePhoneResponseModel; only this field changes,
        // and the shared request headers are not touched.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.deletePhone(phone)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<String>>(
                    responseSchema,
                    object : TypeToken<BaseModel<String>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                deletePhoneResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                deletePhoneResponseModel.value = null
            }
        }
    }

    /**
     * 绑定手机
     */
    fun bindPhone(phone: String, code: String) {
        // Posts to bindPhoneResponseModel, which is separate from the bindResponseModel that bind
        // uses, and no header or signing update follows.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.bindPhone(phone, code)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<String>>(
                    responseSchema,
                    object : TypeToken<BaseModel<String>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                bindPhoneResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                bindPhoneResponseModel.value = null
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(userId: String) {
        // Parses data as UserResponseModel for userResponseModel, with the same null-on-failure
        // rule.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.getUserInfo(userId)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<UserResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<UserResponseModel>>() {}.type
                )
                // 数据类型转换
                val baseModel = dataConvert(model)
                // 赋值
                userResponseModel.value = baseModel
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                userResponseModel.value = null
            }
        }
    }

    /**
     * 选择用户登录
     */
    fun selectUserLogin(userId: String, phone: String, loginPhone: String, loginCode: String) {
        // Logs in as the chosen userId and reuses loginResponseModel, so an observer set up for
        // login also receives this result; it applies the same header and signing updates.
        viewModelScope.launch {
            try {
                val responseSchema = withContext(Dispatchers.IO) {
                    loginService.selectUserLogin(userId, phone, loginPhone, loginCode)
                }
                // json 转 object
                val model = Gson().fromJson<BaseModel<LoginResponseModel>>(
                    responseSchema,
                    object : TypeToken<BaseModel<LoginResponseModel>>() {}.type
                )
                // Again the raw Gson model is used, without dataConvert.
                // 更新请求头
                model.data?.let{
                    ApiServiceManager.getInstance().config?.apply {
                        it.phone?.let{
                            header["authPhone"] = it
                        }
                        it.token?.let{
                            header["loginToken"] = it
                        }
                    }
                }
                // As in login, the token registers a signing block only after the headers have
                // been written.
                model.data?.token?.let {
                    addSign(it)
                }
                // 赋值
                loginResponseModel.value = model
            } catch (e: Exception) {
                ToastManager.getInstance().showToast(e.message)
                loginResponseModel.value = null
            }
        }
    }

    /**
     * 微信登录
     */
    fun startWxLogin(key: String, activity: Activity) {
        // The callback receives the service's response model and a second value that is ignored;
        // the flow continues only when data is non-null, so a response without data posts nothing
        // to wxLoginResponseModel, not even null.
        loginService.startWxLogin(key, activity) { responseModel, _ ->
            responseModel?.data?.let {
                // data is cast to String and handed to wxLogin, which starts its own request
                // coroutine.
                wxLogin(it as String)
            }
        }
    }

    /**
     * 添加签名
     */
    fun addSign(token: String) {
        // Does nothing when config is null; otherwise it adds the block that RequestEncryption
        // builds from the token, and the call order in the login methods ensures the headers are
        // set first.
        ApiServiceManager.getInstance().config?.apply {
            // 添加签名
            addRequestEncryptionBlock(
                RequestEncryption.getRequestEncryption(
                    token
                )
            )
        }
    }

    /**
     *  重置接口服务
     */
    fun resetApi() {
        // Delegates entirely to the service; none of this view model's LiveData fields are
        // cleared, so observers keep their last values.
        loginService.resetApiService()
    }

}
