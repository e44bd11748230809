/*
 * Collects a phone number, a verification code and an optional name, asks RecordViewModel to send
 * a code, and then submits the binding. Both flows disable their button and show a LoadingDialog.
 * Each then waits for its LiveData observer in initView, which dismisses the dialog and re-enables
 * the button; a non-null model counts as success. A successful code request starts a countdown
 * driven by a daemon Timer whose ticks are posted to the main thread, with count and timer shared
 * between startCountDown and countDown. Phone and code inputs are clipped to 11 and 6 characters
 * as they are typed.
 */
package com.base.record.activity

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
import com.base.api.BaseModel
import com.base.record.R
import com.base.record.databinding.ActivityRecordAddAccountAarBinding
import com.base.record.fragment.StrUtil
import com.base.record.viewmodel.RecordViewModel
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
    /**
     * Created by startCountDown and cancelled by countDown once count reaches zero.
     */
    private var timer: Timer? = null
    /**
     * Seconds left in the countdown, set to 60 by startCountDown and lowered by one on every
     * countDown tick.
     */
    private var count = 0
    /**
     * Holds the most recent dialog from getCode or bind, so either observer can dismiss whichever
     * one is showing.
     */
    private var loading: LoadingDialog? = null
    private lateinit var loginViewModel: RecordViewModel
    private lateinit var binding: ActivityRecordAddAccountAarBinding
    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityRecordAddAccountAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loginViewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        initView()
    }

    override fun getTCName(): String? {
        return Event.Mine.LOGIN_MANAGER
    }

    private fun initView() {
        val simpleOptionView: SimpleOptionView = findViewById(R.id.title_view)
        DisplayUtils.initAfterSetContentView(this, simpleOptionView)
        simpleOptionView.setTitle("添加登录手机号")
        binding.addAccountGetCode.setOnClickListener(clickListener)
        // Dismissal and re-enabling happen whatever the outcome; a null model leaves the button
        // usable without starting the countdown.
        loginViewModel.sendAuthResponseModel.observe(this, { baseModel: BaseModel<*>? ->
            loading?.dismiss()
            binding.addAccountGetCode.setClickable(true)
            if (baseModel != null) {
                ToastManager.getInstance().showToast("验证码已发送")
                startCountDown()
            }
            binding.addAccountGetCode.requestFocus()
        })
        // A non-null response closes the activity, while a null one only re-enables the submit
        // button so the user can retry.
        loginViewModel.bindPhoneResponseModel.observe(this, { baseModel: BaseModel<*>? ->
            loading?.dismiss()
            binding.addAccountBt.setClickable(true)
            if (baseModel != null) {
                ToastManager.getInstance().showToast("添加成功")
                finish()
            }
        })
        binding.addAccountBt.setOnClickListener(clickListener)
        binding.addAccountPhone.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Longer text is cut to its first 11 characters and the cursor is moved to the
                // end. setText fires this callback again, but that pass sees exactly 11 characters
                // and stops, so pasting 13 digits keeps the first 11.
                if (binding.addAccountPhone.getText().toString().length > 11) {
                    binding.addAccountPhone.setText(
                        binding.addAccountPhone.getText().subSequence(0, 11).toString()
                    )
                    binding.addAccountPhone.setSelection(
                        binding.addAccountPhone.getText().toString().length
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        binding.addAccountCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Same clipping as the phone field, with a limit of 6 characters for the code.
                if (binding.addAccountCode.getText().toString().length > 6) {
                    binding.addAccountCode.setText(
                        binding.addAccountCode.getText().subSequence(0, 6).toString()
                    )
                    binding.addAccountCode.setSelection(
                        binding.addAccountCode.getText().toString().length
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View) {
            when (v.id) {
                R.id.add_account_get_code -> getCode()
                R.id.add_account_bt -> bind()
            }
        }
    }

    /**
     * Built during construction on the main thread, so runnables posted from the Timer thread run
     * where views may be touched.
     */
    private val handler = Handler()

    override fun onDestroy() {
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun getCode() {
        val phone: String = binding.addAccountPhone.getText().toString()
        // The empty check runs before the length check so empty input gets its own message; only
        // the length is checked, not the characters.
        if ("" == phone) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (11 != phone.length) {
            Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
            return
        }
        // Disabled before the request so repeated taps cannot fire more requests while one is
        // pending; the sendAuthResponseModel observer re-enables it.
        binding.addAccountGetCode.setClickable(false)
        loginViewModel.sendAuth(phone)
        loading = LoadingDialog(this)
        loading!!.show()
        EventUtils.onEvent(
            Event.Mine.LOGIN_MANAGER, Event.v0003, object : HashMap<String?, String?>() {
                init {
                    put("phone", phone)
                }
            })
    }

    private fun startCountDown() {
        // Trace: the first tick shows 60 and leaves 59, and later ticks count down to showing 1.
        // That tick leaves 0, so the timer is cancelled and the original label returns after about
        // 60 seconds.
        count = 60
        binding.addAccountGetCode.setSelected(true)
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // Timer runs off the main thread; update the UI through the handler
                handler.post { countDown() }
            }
        }
        // A daemon timer with no initial delay and a 1000 ms period, so the first label appears at
        // once.
        timer?.cancel()
        timer = Timer(true)
        timer!!.schedule(timerTask, 0, 1000)
    }

    private fun countDown() {
        try {
            // The post-decrement shows the current value before lowering it, which is why the
            // final shown number is 1 rather than 0.
            var text = SpannableString(count-- .toString() + "秒后重新获取")
            text.setSpan(null, 0, text.length, 0)
            binding.addAccountGetCode.setText(text)
            if (count <= 0) {
                timer?.cancel()
                text = SpannableString("获取验证码")
                text.setSpan(null, 0, text.length, 0)
                binding.addAccountGetCode.setText(text)
                binding.addAccountGetCode.setSelected(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the same phone checks as getCode and also requires a non-empty code; the name is not
     * validated and goes through StrUtil.getStr.
     */
    private fun bind() {
        val phone: String = binding.addAccountPhone.getText().toString()
        val code: String = binding.addAccountCode.getText().toString()
        val name: String = binding.addAccountName.getText().toString()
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
        // Stays unclickable until the bindPhoneResponseModel observer runs.
        binding.addAccountBt.setClickable(false)
        loading = LoadingDialog(this)
        loading!!.show()
        loginViewModel.bindPhone(phone, code, StrUtil.getStr(name))
        EventUtils.onEvent(
            Event.Mine.LOGIN_MANAGER, Event.v0001, object : HashMap<String?, String?>() {
                init {
                    put("phone", phone)
                }
            })
    }

    override fun setPageMap(): HashMap<String?, String?>? {
        return null
    }

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras.
         */
        fun OpenActivity(context: Context) {
            val intent = Intent(context, AddAccountActivity::class.java)
            context.startActivity(intent)
        }
    }
}
