/*
 * Lets the user bind a new phone number: they type an 11-digit number, request an SMS code, then
 * submit the number and code to replace the account phone. Both requests go through
 * LoginViewModel. Its two LiveData results come back to observers set up in initView, which
 * dismiss the shared loading dialog and re-enable the button that sent the request. A successful
 * code request starts a 60-second countdown, driven by a Timer whose ticks are posted to the
 * main-thread handler. A successful bind stores the number in UserManager and closes the screen.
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

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.base.api.BaseModel
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.UserManager
import com.base.patientloginviewservice.databinding.ActivityBindNewPhoneAarBinding
import com.base.patientloginviewservice.viewmodel.LoginViewModel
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

/**
 * 绑定新手机号码
 */
class BindNewPhoneActivity : BaseActivity() {

    companion object {
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, BindNewPhoneActivity::class.java))
        }
    }

    /**
     * Inflated in create before setContentView, so it is uninitialised until create runs.
     */
    private lateinit var binding: ActivityBindNewPhoneAarBinding
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Replaced by a new dialog on every request; the observers dismiss whichever dialog was
     * created last.
     */
    private var loading: LoadingDialog? = null
    private var timer: Timer? = null
    /**
     * Seconds left in the countdown; startCountDown sets it and each countDown tick decrements it.
     */
    private var count = 0
    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityBindNewPhoneAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model must exist before initView, because initView observes its LiveData.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        initView()
    }

    override fun getTCName(): String {
        return Event.Mine.PHONE_MANAGER
    }

    private fun initView() {
        val view = findViewById<SimpleOptionView>(R.id.title_view)
        DisplayUtils.initAfterSetContentView(this, view)
        view.setTitle("绑定新手机号")
        binding.bindNewGetCode.setOnClickListener(clickListener)
        // A non-null result counts as a sent code. The button is re-enabled in both cases, and on
        // success startCountDown disables it again until the countdown ends.
        loginViewModel.sendAuthResponseModel.observe(this, object : Observer<BaseModel<Any?>?> {
            override fun onChanged(baseModel: BaseModel<Any?>?) {
                if (loading != null) {
                    loading!!.dismiss()
                }
                binding.bindNewGetCode.isClickable = true
                if (baseModel != null) {
                    ToastManager.getInstance().showToast("验证码已发送")
                    startCountDown()
                }
                binding.bindNewGetCode.requestFocus()
            }
        })
        loginViewModel.updateResponseModel.observe(this, object : Observer<BaseModel<String?>?> {
            override fun onChanged(baseModel: BaseModel<String?>?) {
                if (loading != null) {
                    loading!!.dismiss()
                }
                binding.bindNewBt.isClickable = true
                // Only a non-null result stores the phone, shows the success toast and finishes the activity.
                if ((baseModel != null)) {
                    UserManager.getInstance().phone = binding.addAccountPhone.text.toString()
                    ToastManager.getInstance().showToast("新手机号绑定成功")
                    finish()
                }
            }
        })
        binding.bindNewBt.setOnClickListener(clickListener)
        binding.addAccountPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Pasting 13 digits keeps the first 11. The setText call fires this watcher again,
                // but the text is then 11 long, so it does not truncate a second time. The cursor
                // is then moved to the end.
                if (binding.addAccountPhone.text.toString().length > 11) {
                    binding.addAccountPhone.setText(
                        binding.addAccountPhone.text.subSequence(
                            0,
                            11
                        ).toString()
                    )
                    binding.addAccountPhone.setSelection(binding.addAccountPhone.text.toString().length)
                }
                // Any non-empty number marks the get-code button selected, and clearing the field
                // unselects it.
                if (binding.addAccountPhone.text.toString().length >= 1) {
                    binding.bindNewGetCode.isSelected = true
                } else {
                    binding.bindNewGetCode.isSelected = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        binding.addAccountCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Same capping as the phone field, but at 6 characters; the cursor goes to the end
                // after truncation.
                if (binding.addAccountCode.text.toString().length > 6) {
                    binding.addAccountCode.setText(
                        binding.addAccountCode.text.subSequence(
                            0,
                            6
                        ).toString()
                    )
                    binding.addAccountCode.setSelection(binding.addAccountCode.text.toString().length)
                }
                // The bind button is selected only while the code field is non-empty.
                if (binding.addAccountCode.text.toString().length >= 1) {
                    binding.bindNewBt.isSelected = true
                } else {
                    binding.bindNewBt.isSelected = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * One listener serves both buttons and picks the action by view id; other ids do nothing.
     */
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(view: View) {
            when (view.id) {
                R.id.bind_new_get_code -> {
                    getCode()
                }
                R.id.bind_new_bt -> {
                    bind()
                }
                else -> {}
            }
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        val phone = binding.addAccountPhone.text.toString()
        // The empty check runs before the length check, so the user sees the more specific message
        // first.
        if ("" == phone) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (11 != phone.length) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            return
        }
        // Blocks a second request while this one is pending; the sendAuthResponseModel observer
        // turns it back on.
        binding.bindNewGetCode.isClickable = false
        // The "account_update" purpose matches the one passed to update in bind.
        loginViewModel.sendAuthCode(phone, "APP", "account_update")
        loading = LoadingDialog(this)
        loading!!.show()
    }

    /**
     * 开始倒计时
     */
    private fun startCountDown() {
        // Each call builds a new Timer; the previous one is only cancelled when its own count
        // reaches zero.
        count = 60
        binding.bindNewGetCode.isClickable = false
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                handler.post { countDown() }
            }
        }
        // Timer(true) runs as a daemon thread. The task fires at once and then every 1000 ms, and
        // it posts countDown to the handler because views must be changed on the main thread.
        timer = Timer(true)
        timer!!.schedule(task, 0, 1000)
    }

    private fun countDown() {
        try {
            // The postfix decrement shows the value before lowering it. The first tick shows 60
            // and leaves count at 59. The tick that shows 1 leaves 0, so the reset below replaces
            // that text in the same tick.
            val countdownText = SpannableString("剩余" + count-- + "秒")
            countdownText.setSpan(
                null,
                0,
                countdownText.length,
                0
            )
            binding.bindNewGetCode.text = countdownText
            binding.bindNewGetCode.setBackgroundResource(R.drawable.shape_r18_e5e5e5_aar)
            // When the count is used up, the timer stops, the label goes back to the request text,
            // and the button becomes clickable again with its active background.
            if (count <= 0) {
                timer?.cancel()
                val resetText = SpannableString("获取验证码")
                resetText.setSpan(
                    null,
                    0,
                    resetText.length,
                    0
                )
                binding.bindNewGetCode.text = resetText
                binding.bindNewGetCode.isClickable = true
                binding.bindNewGetCode.setTextColor(resources.getColor(R.color.color_white))
                binding.bindNewGetCode.setBackgroundResource(R.drawable.shape_r18_168aef_aar)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler posts to the main
     * looper.
     */
    private val handler = Handler()

    override fun onDestroy() {
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 绑定
     */
    private fun bind() {
        val phone = binding.addAccountPhone.text.toString()
        val code = binding.addAccountCode.text.toString()
        // The code only has to be non-empty, and the text watcher already caps it at 6 characters.
        if ("" == phone) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (11 != phone.length) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            return
        }
        if ("" == code) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        // The updateResponseModel observer re-enables the button when a result arrives.
        binding.bindNewBt.isClickable = false
        loading = LoadingDialog(this)
        loading!!.show()
        loginViewModel.update(phone, code, "account_update")
        // Records an analytics event under this page's name, with the submitted number stored
        // under the key "phone".
        EventUtils.onEvent(Event.Mine.PHONE_MANAGER, Event.v0004, HashMap<String?, String?>().apply {
            put("phone", phone)
        })
    }
}
