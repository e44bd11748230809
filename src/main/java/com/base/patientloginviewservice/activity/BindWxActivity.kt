/*
 * Binds the wxOpenId received in the launch intent to a phone number verified by SMS code, and
 * then completes login. Tapping the code button calls sendAuthCode, and a successful reply starts
 * a 60-second countdown on that button. Tapping bind calls loginViewModel.bind, and three LiveData
 * observers then run in a chain: the bind result saves the login data and asks for user info, the
 * user info asks for the record, and the record finishes login. The loading dialog stays up across
 * this chain. userId carries the id from the first step to the second.
 */
package com.base.patientloginviewservice.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.UserManager
import com.base.patientloginviewservice.databinding.ActivityBindWxAarBinding
import com.base.patientloginviewservice.model.LoginResponseModel
import com.base.patientloginviewservice.viewmodel.LoginViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.DisplayUtils
import com.base.util.ToastManager
import com.base.util.expand.setBarColor
import com.base.view.BaseActivity
import com.base.view.LoadingDialog
import com.base.view.SimpleOptionView
import com.base.view.listener.OnMultiClickListener
import com.google.gson.Gson
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class BindWxActivity : BaseActivity() {

    private lateinit var binding: ActivityBindWxAarBinding
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Each getCode or bind call replaces this with a new dialog, and every observer dismisses
     * whichever one is current.
     */
    private var loading: LoadingDialog? = null
    /**
     * Set by saveLoginInfo and read by the userResponseModel observer to request the record; null
     * becomes an empty id.
     */
    private var userId: String? = null
    private var wxOpenId: String? = null
    private var timer: Timer? = null
    /**
     * Created with the activity, so posted countdown ticks run on the thread that built the
     * activity.
     */
    private val handler = Handler()
    /**
     * Seconds left in the code countdown; countDown decrements it once per tick.
     */
    private var count = 0

    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            when(v.id) {
                R.id.tv_get_code -> {
                    getCode()
                }
                R.id.tv_bind -> {
                    bind()
                }
                else -> {}
            }
        }

    }

    override fun create(savedInstanceState: Bundle?) {
        setBarColor(this)
        binding = ActivityBindWxAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        initView()
    }

    /**
     * Cancels the timer so its task stops posting countDown calls after the views are gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    private fun initView() {
        DisplayUtils.initAfterSetContentView(this, findViewById(R.id.title_view))
        // May be null; bind() only calls the view model when it has a value.
        wxOpenId = intent.getStringExtra("wxOpenId")
        val title = findViewById<SimpleOptionView>(R.id.title_view)
        title.setTitle("绑定手机号")
        binding.tvGetCode.setOnClickListener(clickListener)
        binding.tvBind.setOnClickListener(clickListener)
        loginViewModel.sendAuthCodeResponseModel.observe(this) { model ->
            if (loading != null) {
                loading!!.dismiss()
            }
            // The countdown starts only on the two success codes; any reply, null included, closes
            // the dialog.
            if (model != null && (model.code == "SUCCESS_LOGIN_SPECIAL" || model.code == "SUCCESS")) {
                binding.etCode.requestFocus()
                ToastManager.getInstance().showToast("验证码已发送")
                startCountDown()
            }
            binding.tvGetCode.isClickable = true
        }
        // First step after binding: on success the dialog stays open until the record observer
        // closes it; on a failure code it closes and shows the server msg.
        loginViewModel.bindResponseModel.observe(this){ model ->
            if (model != null) {
                binding.tvBind.isClickable = true
                if (model.code == "SUCCESS_LOGIN_SPECIAL" || model.code == "SUCCESS") {
                    // The special-login flag is true only for SUCCESS_LOGIN_SPECIAL; a plain
                    // SUCCESS clears it.
                    UserManager.getInstance().specialLogin = model.code == "SUCCESS_LOGIN_SPECIAL"
                    saveLoginInfo(model.data)
                } else {
                    if (loading != null) {
                        loading!!.dismiss()
                    }
                    ToastManager.getInstance().showToast(model.msg)
                }
            } else {
                if (loading != null) {
                    loading!!.dismiss()
                }
                binding.tvBind.isClickable = true
            }
        }
        // Last step of the chain: it saves the record fields, defaulting the record and cancer ids
        // to 0 when they are absent.
        loginViewModel.recordResponseModel.observe(this){ model ->
            if (loading != null) {
                loading!!.dismiss()
            }
            if (model != null) {
                val recordBean = model.data
                //保存病历信息
                if (recordBean != null) {
                    UserManager.getInstance().recordId = recordBean.id ?: 0
                    UserManager.getInstance().cancerId = recordBean.cancerTypeId ?: 0
                    UserManager.getInstance().areaCode = recordBean.areaCode
                    UserManager.getInstance().setSex(recordBean.sex)
                }
            }
            if (model != null) {
                ToastManager.getInstance().showToast("登录成功")

                // Hands the whole record response, serialized to JSON by Gson, to ServiceManager
                // under "loginSuccess" before closing the page.
                ServiceManager.getInstance().onDo("loginSuccess", Gson().toJson(model), this, null)
                finish()
            }
        }
        // Second step: it saves the alias and avatar, then fetches the record with the userId
        // stored by saveLoginInfo.
        loginViewModel.userResponseModel.observe(this) {model ->
            if (model != null) {
                //保存用户信息
                UserManager.getInstance().userName = model.data.alias
                UserManager.getInstance().userHead = model.data.avatarUrl
                loginViewModel.getUserRecord(userId ?: "")
            }
        }
        binding.etPhone.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Limits input to 11 characters. Pasting 13 digits keeps the first 11 and moves
                // the cursor to the end. The nested setText fires this again, but the length is
                // then 11, so it stops.
                if (binding.etPhone.text.toString().length > 11) {
                    binding.etPhone.setText(binding.etPhone.text.subSequence(0, 11).toString())
                    binding.etPhone.setSelection(binding.etPhone.text.toString().length)
                }

            }

            override fun afterTextChanged(s: Editable) {


            }

        })

        binding.etCode.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Same trimming rule as the phone field, with a 6-character limit for the code.
                if (binding.etCode.text.toString().length > 6) {
                    binding.etCode.setText(binding.etCode.text.subSequence(0, 6).toString())
                    binding.etCode.setSelection(binding.etCode.text.toString().length)
                }

            }

            override fun afterTextChanged(s: Editable) {


            }

        })

    }


    //绑定微信
    private fun bind() {
        val phone = binding.etPhone.text.toString()
        val code = binding.etCode.text.toString()
        // Only emptiness and length are checked, so any 11 characters pass, for example
        // "12345678901".
        if ("" == phone) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        } else if (phone.length != 11) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            return
        }
        if ("" == code) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        // Blocks repeat taps until the bind observer sets it clickable again.
        binding.tvBind.isClickable = false
        loading = LoadingDialog(this)
        loading!!.show()
        wxOpenId?.let { loginViewModel.bind(phone, code, it) }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val phone = binding.etPhone.text.toString()
        if ("" == phone) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        } else if (phone.length != 11) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            return
        }
        binding.tvGetCode.isClickable = false
        // The request goes out before the dialog is created; the sendAuthCode observer dismisses
        // it and makes the button clickable again.
        loginViewModel.sendAuthCode(phone)
        loading = LoadingDialog(this)
        loading!!.show()
    }

    private fun startCountDown() {
        // Resets to 60 each time a code is sent, so a new countdown always starts from the full
        // duration.
        count = 60
        binding.tvGetCode.isClickable = false
        val timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's own thread, so the UI update is posted
                // through handler instead of touching views there.
                handler.post {
                    countDown()
                }
            }
        }
        // Timer(true) runs on a daemon thread; with zero delay the first tick fires at once, so
        // the label shows 60 immediately.
        timer = Timer(true)
        timer?.schedule(timerTask, 0, 1000) //每秒发送一条消息告诉handler处理
    }

    //倒计时
    private fun countDown() {
        try {
            // Post-decrement shows the value before lowering it: the first tick shows 60 and
            // leaves 59. On the tick that starts at 1, count drops to 0 and the reset below
            // replaces the label in the same call.
            val spannableString = SpannableString("剩余" + count-- + "秒")
            spannableString.setSpan(null, 0, spannableString.length, 0)

            binding.tvGetCode.text = spannableString
            binding.tvGetCode.setTextColor(resources.getColor(R.color.color_white))
            binding.tvGetCode.setBackgroundResource(R.drawable.shape_login_code_dis_aar)
            // Restores the original label, the enabled background and clickability, and stops
            // further ticks.
            if (count <= 0) {
                timer?.cancel()
                val spannableStringOver = SpannableString("获取验证码")
                spannableStringOver.setSpan(null, 0, spannableStringOver.length, 0)
                binding.tvGetCode.text = spannableStringOver
                binding.tvGetCode.isClickable = true
                binding.tvGetCode.setTextColor(resources.getColor(R.color.color_white))
                binding.tvGetCode.setBackgroundResource(R.drawable.shape_login_code_nor_aar)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stores the phone, userId and token from the bind reply, then starts the user-info request
     * that continues the login chain.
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

    override fun getTCName(): String {
        return ""
    }

    companion object {
        /**
         * Starts this screen under the "wxOpenId" extra key, which initView reads back, so both
         * must use the same key.
         */
        fun OpenActivity(context: Context, wxOpenId: String?) {
            val intent = Intent(context, BindWxActivity::class.java)
            intent.putExtra("wxOpenId", wxOpenId)
            context.startActivity(intent)
        }
    }
}
