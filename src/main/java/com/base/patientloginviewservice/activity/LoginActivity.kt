/*
 * Drives a phone-number and SMS-code login screen, with a WeChat login path, and sends the result
 * into the shared UserManager. Clicks hand work to LoginViewModel, and the LiveData observers in
 * initData move each step on: login, then user info, then the user record, and finally a
 * "loginSuccess" ServiceManager call. The activity also runs as its own Runnable on a Handler to
 * count down the resend button once per second. One LoadingDialog field is shown when a request
 * starts and dismissed on every path that ends the flow.
 */
package com.base.patientloginviewservice.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.base.api.BaseModel
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.UserManager
import com.base.patientloginviewservice.databinding.ActivityLoginAarBinding
import com.base.patientloginviewservice.model.LoginResponseModel
import com.base.patientloginviewservice.viewmodel.LoginViewModel
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceResponseModel
import com.base.util.DisplayUtils
import com.base.util.SPUtils
import com.base.util.ToastManager
import com.base.util.expand.setBarColor
import com.base.view.BaseActivity
import com.base.view.LoadingDialog
import com.google.gson.Gson
import com.starfish.event.Event
import com.starfish.event.EventUtils

class LoginActivity : BaseActivity(), Runnable {
    /**
     * Seconds left on the resend countdown. It is decremented on each tick, and -1 means no
     * further tick is posted.
     */
    private var count = 0

    /**
     * User id kept from saveLoginInfo so the user-info observer can ask for the record of the same
     * user.
     */
    private var userId: String? = null
    private lateinit var binding: ActivityLoginAarBinding
    private val handler = Handler()

    private lateinit var loginViewModel: LoginViewModel
    /**
     * Replaced by a new dialog on each getCode or authLogin call, so only the latest one is
     * dismissed.
     */
    private var loading: LoadingDialog? = null
    override fun getTCName(): String {
        return ""
    }

    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityLoginAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The observers in initData need this view model, so it must be created before initData
        // runs.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        initView()
        initData()
    }

    private fun initView() {
        // Login stays disabled until initLoginBg sees a phone number and a code.
        binding.rlLogin.isEnabled = false
        DisplayUtils.initAfterSetContentView(this, binding.rlTitle)
        //读取缓存号码
        val spPhone = SPUtils.getString("phone")
        // Restores the phone number saved from an earlier session, if there is one.
        if (!TextUtils.isEmpty(spPhone)) {
            binding.etPhone.setText(spPhone)
        }
        binding.etPhone.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                //选中
                binding.etPhone.setBackgroundResource(R.drawable.shape_r25_white_1689ef_aar)
            } else {
                binding.etPhone.setBackgroundResource(R.drawable.shape_r25_white_e8e8e8_aar)
            }
        }
        binding.etCode.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                //选中
                binding.llCode.setBackgroundResource(R.drawable.shape_r25_white_1689ef_aar)
            } else {
                binding.llCode.setBackgroundResource(R.drawable.shape_r25_white_e8e8e8_aar)
            }
        }
        // In this string, index 7 to 13 (end exclusive) is the first bracketed title, and 14 to 20
        // is the second one, which runs to the end of the 20-character text.
        val spannableString1 = SpannableString("我已阅读并同意《隐私政策》、《用户协议》")
        // Opens the URL passed in the launching intent. Nothing happens if that extra is missing.
        spannableString1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = intent.getStringExtra("agreementPrivateUrl")
                if (url != null) {
                    WebActivity.start(url, "隐私政策", this@LoginActivity)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_1689ef)
                ds.isUnderlineText = false //设置是否显示下划线
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString1.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = intent.getStringExtra("agreementUrl")
                if (url != null) {
                    WebActivity.start(url, "用户协议", this@LoginActivity)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_1689ef)
                ds.isUnderlineText = false //设置是否显示下划线
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAgreement.text = spannableString1
        // Without LinkMovementMethod, the ClickableSpans are drawn but never receive clicks.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        spannableString1.setSpan(ForegroundColorSpan(Color.parseColor("#1689ef")), 8, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        
        binding.tvGetCode.setOnClickListener {
            getCode()
        }
        binding.rlLogin.setOnClickListener { authLogin() }
        // WeChat login also requires the agreement box to be checked, and it runs only when the
        // intent carries a wxKey.
        binding.ivWxLogin.setOnClickListener { v: View? ->
            if (!binding.loginCheck.isChecked) {
                ToastManager.getInstance().showToast("请阅读并同意相关使用协议和隐私协议")
                return@setOnClickListener
            }
            val wxKey = intent.getStringExtra("wxKey")
            if (wxKey != null) {
                loginViewModel.startWxLogin(wxKey, this)
            }
        }
        // Both watchers re-check input length and the login button state on every edit.
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                initLoginBg()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                initLoginBg()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // A larger tap area that toggles the checkbox.
        binding.loginCheckClick.setOnClickListener { binding.loginCheck.isChecked = !binding.loginCheck.isChecked }
        binding.rlBack.setOnClickListener {
            finish()
        }

        //账号选择登录后关闭当前页
        ServiceManager.getInstance().registerAop("selectLogin", object : ServiceAopListener {
            // Another screen fires "selectLogin" after an account is chosen, and this page closes.
            // destroy unregisters the hook.
            override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?) {
                finish()
            }
        })
    }

    private fun initData() {
        // A null result means sending failed, so the resend button is made clickable again.
        // Otherwise focus moves to the code field and the 60-second countdown starts.
        loginViewModel.sendAuthCodeResponseModel.observe(this, { baseModel: BaseModel<Any>? ->
            loading?.dismiss()
            if (baseModel != null) {
                ToastManager.getInstance().showToast("验证码发送成功")
                binding.etCode.requestFocus()
                startCountDown()
            } else {
                binding.tvGetCode.isClickable = true
            }
        })
        //登录结果返回
        loginViewModel.loginResponseModel.observe(this, { loginResponseModel: BaseModel<LoginResponseModel>? ->
            if (loginResponseModel == null) {
                loading?.dismiss()
            } else {
                // A null result only dismisses the dialog. Any other result, including a server
                // error code, goes to login for inspection.
                login(loginResponseModel)
            }
        })
        // Last step of the chain. The success toast and the "loginSuccess" call fire even when the
        // record or its data is null; only the UserManager fields are skipped then.
        loginViewModel.recordResponseModel.observe(this, { recordResponseModel ->
            loading?.dismiss()
            if (recordResponseModel != null && recordResponseModel.data != null) {
                // A missing id or cancerTypeId is stored as 0.
                val recordResponseModelData = recordResponseModel.data
                if (recordResponseModelData != null) {
                    UserManager.getInstance().recordId = recordResponseModelData.id ?: 0
                    UserManager.getInstance().cancerId = recordResponseModelData.cancerTypeId ?: 0
                    UserManager.getInstance().areaCode = recordResponseModelData.areaCode
                    UserManager.getInstance().setSex(recordResponseModelData.sex)
                }
            }
            ToastManager.getInstance().showToast("登录成功")
            // Passes the whole response, serialized with Gson, to whatever is registered for
            // "loginSuccess".
            ServiceManager.getInstance().onDo("loginSuccess", Gson().toJson(recordResponseModel), this, null)
        })
        //登录完成后的 获取用户信息
        loginViewModel.userResponseModel.observe(this, { userResponseModel ->
            if (userResponseModel == null) {
                loading?.dismiss()
            } else {
                UserManager.getInstance().userName = userResponseModel.data.alias
                UserManager.getInstance().userHead = userResponseModel.data.avatarUrl
                // Uses the id kept by saveLoginInfo, or an empty string if none was set.
                loginViewModel.getUserRecord(userId ?: "")
            }
        })
        // A token means the WeChat account is already linked, so it follows the normal save path.
        // Otherwise an openId sends the user to bind a phone and closes this page. With neither,
        // nothing happens and the dialog stays open.
        loginViewModel.wxLoginResponseModel.observe(this, { loginResponseModel: BaseModel<LoginResponseModel>? ->
            if (loginResponseModel != null) {
                if (!TextUtils.isEmpty(loginResponseModel.data.token)) { //已经登录成功
                    saveLoginInfo(loginResponseModel.data)
                } else if (!TextUtils.isEmpty(loginResponseModel.data.openId)) {
                    loading?.dismiss()
                    finish()
                    BindWxActivity.OpenActivity(this, loginResponseModel.data.openId)
                }
            }
        })
    }

    private fun login(loginResponseModel: BaseModel<LoginResponseModel>) {
        // Only these two codes count as success. The special one is also kept as a flag in
        // UserManager.
        if ("SUCCESS_LOGIN_SPECIAL" == loginResponseModel.code || "SUCCESS" == loginResponseModel.code) {
            UserManager.getInstance().specialLogin = "SUCCESS_LOGIN_SPECIAL" == loginResponseModel.code
            // When the phone maps to several users, choosing one happens elsewhere, together with
            // the loginCode. This page then finishes through the "selectLogin" hook.
            if (loginResponseModel.data.selectedUserList != null) {
                SelectAccountActivity.OpenActivity(this, loginResponseModel.data.selectedUserList, binding.etPhone.text.toString(), loginResponseModel.data.loginCode)
                loading?.dismiss()
            } else {
                saveLoginInfo(loginResponseModel.data)
            }
        } else {
            loading?.dismiss()
            ToastManager.getInstance().showToast(loginResponseModel.msg)
        }
    }

    /**
     * Checks run in order: empty phone, then length not equal to 11, then the agreement box. The
     * first failure shows a message and stops.
     */
    private fun getCode() {

        val phone = binding.etPhone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(ServiceManager.getInstance().application, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (phone.length != 11) {
            Toast.makeText(ServiceManager.getInstance().application, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (!binding.loginCheck.isChecked) {
            ToastManager.getInstance().showToast("请阅读并同意相关使用协议和隐私协议")
            return
        }
        //防止重复点击
        binding.tvGetCode.isClickable = false
        // The button was made non-clickable just above to block repeat sends. The send observer
        // undoes that on failure, and countDown undoes it at the end.
        loading = LoadingDialog(this)
        loading?.show()
        loginViewModel.sendAuthCode(phone)
        // Tells ServiceManager listeners a code was requested. It runs right after the request
        // starts, not after it succeeds.
        ServiceManager.getInstance().onDo("sendAuthCode", null, null, null)
        //跳入统计
        EventUtils.onEvent(Event.getEventId() + "001600150001", object : HashMap<String?, String?>() {
            init {
                put("phone", phone)
            }
        })
    }

    /**
     * post, not postDelayed, so the first tick shows 60 at once.
     */
    private fun startCountDown() {
        count = 60
        binding.etCode.isClickable = false
        handler.post(this)
    }

    /**
     * Each tick shows the current value and then decrements it. The tick that takes count from 1
     * to 0 shows the value 1, then at once resets the button to its normal text, colour and
     * clickable state. run still posts once more at 0. That tick shows 0, resets again and leaves
     * count at -1, which stops the loop.
     */
    private fun countDown() {

        try {
            val countdownText = SpannableString(count-- .toString() + "s后重新获取")
            countdownText.setSpan(null, 0, countdownText.length, 0)
            binding.tvGetCode.text = countdownText
            binding.tvGetCode.setTextColor(resources.getColor(R.color.color_a6a6a6))
            if (count <= 0) {
                val resetText = SpannableString("获取验证码")
                resetText.setSpan(null, 0, resetText.length, 0)
                binding.tvGetCode.text = resetText
                binding.tvGetCode.isClickable = true
                binding.tvGetCode.setTextColor(resources.getColor(R.color.color_main))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike getCode, login does not check the agreement box. Phone and code are checked in order
     * and the first failure stops.
     */
    private fun authLogin() {
        val phone = binding.etPhone.text.toString()
        val code = binding.etCode.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastManager.getInstance().showToast("手机号不能为空")
            return
        }
        if (phone.length != 11) {
            ToastManager.getInstance().showToast("请输入正确的手机号")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance().showToast("验证码不能为空")
            return
        }
        loading = LoadingDialog(this)
        loading?.show()
        loginViewModel.login(phone, code)
        //跳入统计
        EventUtils.onEvent(Event.getEventId() + "001600150002", object : HashMap<String?, String?>() {
            init {
                put("phone", phone)
            }
        })
    }

    //设置选中后背景
    private fun initLoginBg() {
        val phone = binding.etPhone.text.toString()
        val code = binding.etCode.text.toString()
        var canLogin = false
        if (!TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(code)) {
                canLogin = true
            }
        }

        try {
            // Cuts the phone to 11 and the code to 6 characters and moves the cursor to the end.
            // setText re-enters this method through the watcher, and that second pass finds the
            // length already within bounds.
            if (binding.etPhone.text.toString().length > 11) {
                binding.etPhone.setText(binding.etPhone.text.subSequence(0, 11).toString())
                binding.etPhone.setSelection(binding.etPhone.text.toString().length)
            }
            if (binding.etCode.text.toString().length > 6) {
                binding.etCode.setText(binding.etCode.text.subSequence(0, 6).toString())
                binding.etCode.setSelection(binding.etCode.text.toString().length)
            }
            if (canLogin) {
                binding.rlLogin.isEnabled = true
                binding.rlLogin.setBackgroundResource(R.drawable.selector_r25_btn_main_aar)
            } else {
                binding.rlLogin.isEnabled = false
                binding.rlLogin.setBackgroundResource(R.drawable.shape_r25_btn_main_disable_aar)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by the SMS, account-free and WeChat paths. It stores the credentials, then starts the
     * user-info request whose observer continues the chain.
     */
    private fun saveLoginInfo(data: LoginResponseModel) {
        UserManager.getInstance().phone = data.phone
        UserManager.getInstance().userId = data.userId
        UserManager.getInstance().token = data.token
        userId = data.userId
        loginViewModel.getUserInfo(data.userId ?: "")
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    /**
     * Setting count to -1 makes any tick that still runs stop reposting. removeCallbacks drops the
     * one already queued.
     */
    public override fun destroy() {
        super.destroy()
        ServiceManager.getInstance().unRegisterAop("selectLogin")
        count = -1
        handler.removeCallbacks(this)
    }

    /**
     * One countdown tick. It reposts itself every second while count is 0 or more.
     */
    override fun run() {
        countDown()
        if (count >= 0) {
            handler.postDelayed(this, 1000)
        }
    }
}
