/*
 * Runs the step that checks the user's current phone number before they can bind a new one, using
 * an SMS code from LoginViewModel. The companion's showTipDialog asks for confirmation, calls
 * operationLog, and opens this screen with the phone extra only if the response data is true. On
 * this screen, getCode asks for a code, and a non-null response starts a 60-second countdown on
 * the get-code button. check sends the typed code to verify, and a non-null verify response opens
 * BindNewPhoneActivity and closes this screen. Button clickability is turned off while a request
 * is pending and turned back on when its observer fires.
 */
package com.base.patientloginviewservice.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.base.api.BaseModel
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.databinding.ActivityCheckPhoneBinding
import com.base.patientloginviewservice.viewmodel.LoginViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.DisplayUtils
import com.base.util.ToastManager
import com.base.util.expand.setBarColor
import com.base.view.BaseActivity
import com.base.view.LoadingDialog
import com.base.view.SimpleOptionView
import com.base.view.listener.OnMultiClickListener
import com.starfish.event.Event
import com.starfish.event.EventUtils

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class CheckPhoneActivity : BaseActivity() {

    private lateinit var binding: ActivityCheckPhoneBinding
    /**
     * Seconds left in the resend countdown. It is set to 60 by startCountDown and lowered once per
     * tick by countDown.
     */
    private var count = 0
    private var timer: Timer? = null

    companion object {

        /**
         * Held in the companion so the operationLog observer, which may have been registered
         * during an earlier dialog, can dismiss the dialog shown by the latest confirm tap.
         */
        var loading: LoadingDialog? = null

        const val GET_HAIXIN_SERVICE = "GET_HAIXIN_SERVICE"

        fun OpenActivity(context: Context, phone: String) {
            val intent = Intent(context, CheckPhoneActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }

        /**
         * Phone from the most recent confirm tap. The observer reads it at the time it fires, not
         * when it was registered, so the screen it opens uses the latest phone.
         */
        var phoneStr: String = ""

        /**
         * Clicking confirm shows a loading dialog and calls operationLog. Cancel, and any click
         * when click-dismiss is on, closes the dialog.
         */
        fun showTipDialog(phone: String, context: Activity) {
            val message =
                SpannableString("当前绑定手机号为  " + phone + "  用于登录、重置密码、接收短信通知和验证身份等，确定要更换吗？")
            // The two spaces after the eight-character prefix put the phone at index 10. For an
            // 11-digit phone, the range 10 to 23 colors the number and the two spaces after it.
            message.setSpan(ForegroundColorSpan(Color.parseColor("#1689ef")), 10, 23, SPAN_EXCLUSIVE_EXCLUSIVE)

            CommV3Dialog.Builder(context).apply {
                setCancelable(true)
                setTitle("温馨提示")
                setContent(message)
                setConfirm("确定", object : OnMultiClickListener() {
                    override fun onMultiClick(v: View) {
                        val model = ViewModelProviders.of(context as FragmentActivity).get(LoginViewModel::class.java)
                        loading = LoadingDialog(context)
                        loading?.show()
                        phoneStr = phone
                        // Registers the observer only once per LiveData. This stops repeated
                        // confirm taps from opening the screen several times for one response.
                        if (!model.operationLogResponseModel.hasObservers()) {
                            model.operationLogResponseModel.observe(
                                context as LifecycleOwner,
                                Observer<BaseModel<Boolean>> {
                                    loading?.dismiss()
                                    loading = null
                                    if (it != null) {
                                        if (it.data) {
                                            OpenActivity(context, phoneStr)
                                        } else {
                                            ToastManager.getInstance()
                                                .showToast(it.msg)
                                        }
                                    }
                                })
                        }
                        model.operationLog()
                    }
                })
                setMode(CommV3Dialog.Mode.DOUBLE_MODE)
                setClickDismiss(true)
                setCancel("取消")
            }.create().show()
        }

    }


    @SuppressLint("ResourceAsColor")
    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityCheckPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be set before initView, which registers observers on this view model.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        initView()
    }

    override fun getTCName() = Event.Mine.PHONE_MANAGER

    /**
     * One shared listener sends the three clicks to the right action by view id.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            when (v.id) {
                R.id.check_phone_get_code -> getCode()
                R.id.check_phone_bt -> check()
                R.id.get_haixin_service -> {
                    ServiceManager.getInstance().onDo(GET_HAIXIN_SERVICE, null, this@CheckPhoneActivity, null)
                }
            }
        }
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    private lateinit var loginViewModel: LoginViewModel
    private var loadingDialog: LoadingDialog? = null
    private fun initView() {
        val titleView = findViewById<SimpleOptionView>(R.id.title_view)
        DisplayUtils.initAfterSetContentView(this, titleView)
        titleView.setTitle("身份验证")
        binding.checkPhone.text = "验证当前手机号" + intent.getStringExtra("phone")
        binding.checkPhoneGetCode.setOnClickListener(clickListener)
        binding.checkPhoneGetCode.isSelected = true
        // Any non-null response counts as sent, whatever its data value. startCountDown then turns
        // off the clickability that was just turned back on.
        loginViewModel.sendAuthResponseModel.observe(this, Observer<BaseModel<Boolean>> {
            loadingDialog?.dismiss()
            binding.checkPhoneGetCode.isClickable = true
            if (it != null) {
                ToastManager.getInstance().showToast("验证码已发送")
                startCountDown()
            }
            binding.checkPhoneGetCode.requestFocus()
        })

        // Any non-null verify response is taken as success and leaves this screen. Otherwise the
        // button only becomes clickable again.
        loginViewModel.verifyResponseModel.observe(this, Observer<BaseModel<String>> {
            loadingDialog?.dismiss()
            binding.checkPhoneBt.isClickable = true
            if (it != null) {
                BindNewPhoneActivity.OpenActivity(this)
                finish()
            }
        })
        binding.checkPhoneBt.setOnClickListener(clickListener)
        binding.checkPhoneCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The code is cut to at most six characters
                if (binding.checkPhoneCode.text.length > 6) {
                    val newText = binding.checkPhoneCode.text.subSequence(0, 6).toString()
                    binding.checkPhoneCode.setText(newText)
                    binding.checkPhoneCode.setSelection(binding.checkPhoneCode.text.toString().length)
                }
                // The verify button only looks active once at least one character has been typed.
                // Its click still goes through check, which rejects empty input.
                if (binding.checkPhoneCode.text.toString().length >= 1) {
                    binding.checkPhoneBt.isSelected = true
                } else {
                    binding.checkPhoneBt.isSelected = false
                }
            }
        })
        binding.getHaixinService.setOnClickListener(clickListener)
    }

    private fun getCode() {
        // Turned off until sendAuthResponseModel delivers a response.
        binding.checkPhoneGetCode.isClickable = false
        val phone = intent.getStringExtra("phone")
        phone?.let {
            loginViewModel.sendAuthCode(it, "APP", "account_update")
        }
        loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    private val handler = Handler()

    override fun onDestroy() {
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun startCountDown() {
        // Starting at 60 with a tick at delay 0 gives 60 visible ticks, showing 60 down to 1,
        // before the button resets.
        count = 60
        binding.checkPhoneGetCode.isClickable = false
        val task = object : TimerTask() {
            override fun run() {
                handler.post {
                    countDown()
                }
            }
        }
        // The daemon Timer runs on a background thread. Each tick is posted through the handler,
        // which was created on the thread that built this activity, so countDown changes views on
        // that thread.
        timer = Timer(true)
        timer?.schedule(task, 0, 1000)
    }

    private fun countDown() {
        try {
            // The label uses count before it is lowered. When the label shows 1, count becomes 0
            // and the reset branch below runs in the same tick.
            val message = SpannableString("剩余${count--}秒")
            message.setSpan(null, 0, message.length, 0)
            binding.checkPhoneGetCode.setText(message)
            binding.checkPhoneGetCode.setBackgroundResource(R.drawable.shape_r18_e5e5e5_aar)
            // The timer is cancelled here, and the button gets its text, clickability, color and
            // background back, so the user can ask for another code.
            if (count <= 0) {
                timer?.cancel()
                val resetText = SpannableString("获取验证码")
                resetText.setSpan(null, 0, resetText.length, 0)
                binding.checkPhoneGetCode.setText(resetText)
                binding.checkPhoneGetCode.isClickable = true
                binding.checkPhoneGetCode.setTextColor(resources.getColor(R.color.color_white))
                binding.checkPhoneGetCode.setBackgroundResource(R.drawable.shape_r18_168aef_aar)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun check() {
        val code = binding.checkPhoneCode.text.toString()
        // An empty code only shows a toast. The button stays clickable and no loading dialog
        // appears.
        if ("" == code) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        } else {
            binding.checkPhoneBt.isClickable = false
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
            val phone = intent.getStringExtra("phone")
            if (phone != null) {
                loginViewModel.verify(phone, code, "account_update", "APP")
                val map: HashMap<String, String> = HashMap()
                map["phone"] = phone
                // Analytics are recorded together with the verify request, before any response
                // arrives.
                EventUtils.onEvent(Event.Mine.PHONE_MANAGER, Event.v0002, map)
            }
        }
    }
}
