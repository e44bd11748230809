/*
 * Lets the user add a login phone number by requesting a verification code and then submitting the
 * phone and code to bind them. Both buttons share one click listener that routes to getCode or
 * bind. Each of these validates the input, disables its button, shows a loading dialog, calls
 * LoginViewModel and logs an event. Two LiveData observers dismiss that dialog and re-enable the
 * button. A non-null result either starts a 60-second countdown on the code button or closes the
 * screen. Countdown ticks come from a daemon Timer and are posted to the main thread through
 * handler.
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
import com.base.patientloginviewservice.databinding.ActivityAddAccountAarBinding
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

import java.util.Timer
import java.util.TimerTask

class AddAccountActivity : BaseActivity() {

    private lateinit var binding: ActivityAddAccountAarBinding
    private var timer: Timer? = null
    /**
     * Seconds left in the countdown; startCountDown sets it to 60 and each countDown tick
     * decrements it.
     */
    private var count = 0
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Shared by both requests, so the observers dismiss whichever dialog was created most
     * recently.
     */
    private var loading: LoadingDialog? = null


    companion object {
        fun OpenActivity(context: Context) {
            val intent = Intent(context, AddAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityAddAccountAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loginViewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
        initView()
    }

    override fun getTCName(): String {
        return Event.Mine.LOGIN_MANAGER
    }

    /**
     * One instance serves both buttons and dispatches on the view id.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            when (v.id) {
                R.id.add_account_get_code -> getCode()
                R.id.add_account_bt -> bind()
            }
        }
    }

    private fun initView() {
        val barView = findViewById<SimpleOptionView>(R.id.title_view)
        DisplayUtils.initAfterSetContentView(this, barView)
        barView.setTitle("添加登录手机号")

        binding.addAccountGetCode.setOnClickListener(clickListener)
        // A null model counts as failure: the button becomes clickable again and focus returns to
        // it, but the countdown starts only on a non-null result.
        loginViewModel.sendAuthResponseModel.observe(this, { model ->
            loading?.dismiss()
            binding.addAccountGetCode.isClickable = true
            if (model != null) {
                ToastManager.getInstance().showToast("验证码已发送")
                startCountDown()
            }
            binding.addAccountGetCode.requestFocus()
        })

        // On a non-null result the activity finishes; on null only the dialog and button are
        // restored, so the user can retry.
        loginViewModel.bindPhoneResponseModel.observe(this, { model ->
            loading?.dismiss()
            binding.addAccountBt.isClickable = true
            if (model != null) {
                ToastManager.getInstance().showToast("添加成功")
                finish()
            }
        })
        binding.addAccountBt.setOnClickListener(clickListener)

        // Caps the phone field at 11 characters, for example a pasted 13-digit string keeps its
        // first 11, with the cursor moved to the end. The setText call fires this watcher again,
        // but the text is then exactly 11 long, so it stops.
        binding.addAccountPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (binding.addAccountPhone.text.toString().length > 11) {
                    binding.addAccountPhone.setText(
                        binding.addAccountPhone.text!!.subSequence(0, 11).toString()
                    )
                    binding.addAccountPhone.setSelection(binding.addAccountPhone.text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        // Same cap as the phone field, applied at 6 characters for the code.
        binding.addAccountCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (binding.addAccountCode.text.toString().length > 6) {
                    binding.addAccountCode.setText(
                        binding.addAccountCode.text!!.subSequence(0, 6).toString()
                    )
                    binding.addAccountCode.setSelection(binding.addAccountCode.text.toString().length)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Checks run in order: empty, then length other than 11. Only a valid number disables the
     * button, which stays disabled until the sendAuth observer fires.
     */
    private fun getCode() {
        val phone = binding.addAccountPhone.text.toString()
        when {
            phone == "" -> {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            }
            phone.length != 11 -> {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            }
            else -> {
                binding.addAccountGetCode.isClickable = false
                loginViewModel.sendAuth(phone)
                loading = LoadingDialog(this)
                loading!!.show()
                EventUtils.onEvent(Event.Mine.LOGIN_MANAGER, Event.v0003, object : HashMap<String, String>() {
                    init {
                        put("phone", phone)
                    }
                })
            }
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so the tasks posted to it can
     * update views.
     */
    private val handler = Handler()

    private fun startCountDown() {
        count = 60
        binding.addAccountGetCode.isClickable = false
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                handler.post { countDown() }
            }
        }
        // A daemon timer; the first tick runs at once, then one tick follows every 1000 ms.
        timer = Timer(true)
        timer?.schedule(task, 0, 1000)
    }

    private fun countDown() {
        try {
            // The label shows count before it is decremented. From 60 the ticks show 60 down to 2.
            // On the tick that shows 1, count reaches 0 and the reset below replaces the label in
            // the same call.
            var string = SpannableString("剩余${count--}秒")
            string.setSpan(null, 0, string.length, 0)
            binding.addAccountGetCode.text = string
            binding.addAccountGetCode.setBackgroundResource(R.drawable.shape_r18_e5e5e5_aar)

            // Cancelling here stops the timer when the count runs out; the label, colour and
            // clickability are restored for a new request.
            if (count <= 0) {
                timer?.cancel()
                string = SpannableString("获取验证码")
                string.setSpan(null, 0, string.length, 0)
                binding.addAccountGetCode.text = string
                binding.addAccountGetCode.isClickable = true
                binding.addAccountGetCode.setTextColor(resources.getColor(R.color.color_white))
                binding.addAccountGetCode.setBackgroundResource(R.drawable.shape_r18_168aef_aar)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The phone is checked as in getCode, and then the code only for being non-empty. Any code up
     * to the 6 characters the watcher allows is sent to bindPhone.
     */
    private fun bind() {
        val phone = binding.addAccountPhone.text.toString()
        val code = binding.addAccountCode.text.toString()
        when {
            phone == "" -> {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            }
            phone.length != 11 -> {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            }
            code == "" -> {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            }
            else -> {
                binding.addAccountBt.isClickable = false
                loading = LoadingDialog(this)
                loading!!.show()
                loginViewModel.bindPhone(phone, code)
                EventUtils.onEvent(Event.Mine.LOGIN_MANAGER, Event.v0001, object : HashMap<String, String>() {
                    init {
                        put("phone", phone)
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }
}
