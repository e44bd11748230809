/*
 * Lets the user pick a linked account from a spinner, request an SMS code for its userId and
 * submit the code to bind the current phone to it. setPhone needs the views found in initDialog
 * and must run before any tap, since it fills the lateinit phones list. Results arrive through two
 * RecordViewModel LiveData objects observed with the host activity. A sent code starts a 60-second
 * countdown, a successful bind closes the dialog and opens AddManagerTipsDialog, and dismiss
 * removes the observers.
 */
package com.base.record.dialog

import android.app.Activity
import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.LifecycleOwner
import com.base.record.R
import com.base.record.activity.PatientInfoActivity
import com.base.record.model.Phone
import com.base.record.viewmodel.RecordViewModel
import com.base.util.DisplayUtils
import com.base.util.SPUtils
import com.base.util.ToastManager
import com.base.view.BaseDialog
import java.util.Timer
import java.util.TimerTask

class AddManagerDialog(activity: Activity?) : BaseDialog(activity) {
    private var btLeft: Button? = null
    private var btRight: Button? = null
    private var managerCode: EditText? = null
    private var spinner: AppCompatSpinner? = null
    private var phoneSText: TextView? = null
    private var getManagerCode: TextView? = null
    private var viewModel: RecordViewModel? = null
    /**
     * Seconds left on the resend countdown, set by startCountDown.
     */
    private var count = 0
    /**
     * Index i here is spinner position i, which is how taps find the selected userId.
     */
    private lateinit var phones: ArrayList<Phone>
    /**
     * Uses the constructing thread's Looper, so Timer ticks update the label there rather than on
     * the Timer thread.
     */
    private val handler = Handler()
    private var timer: Timer? = null
    /**
     * Set by either button tap and never reset here, so responses reach the user only after a tap.
     */
    private var isSend = false  //用于判断回调是否由本弹窗发起的请求触发

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_manager_aar
    }

    fun setPhone(phone: ArrayList<Phone>, tips: String, viewModel: RecordViewModel) {
        this.phones = phone
        try {
            // Reflection caps the spinner dropdown at 200dp; if mPopup is missing, inaccessible or
            // of another type, the default height stays.
            val popupField = AppCompatSpinner::class.java.getDeclaredField("mPopup")
            popupField.isAccessible = true
            val popupWindow: ListPopupWindow = popupField.get(spinner) as ListPopupWindow
            //设置下拉弹窗的高度
            popupWindow.height = DisplayUtils.dp2px(200f)
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }
        val list = ArrayList<String>()
        for (item in phone) {
            list.add(item.phone)
        }
        this.viewModel = viewModel
        val adapter = spinner?.context?.let { ArrayAdapter(it, android.R.layout.simple_spinner_item, list) }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner?.adapter = adapter
        phoneSText?.text = tips
        val sendAuthByUserIdResponseModel = viewModel.sendAuthByUserIdResponseModel
        // LiveData replays its current value to a new observer, so isSend keeps stale responses
        // silent. The cast needs a LifecycleOwner activity, and each setPhone call adds another
        // observer.
        sendAuthByUserIdResponseModel.observe(
            activity as LifecycleOwner
        ) { response ->
            if (isSend) {
                if (response != null) {
                    if (response.code == "SUCCESS") {
                        startCountDown()
                        ToastManager.getInstance().showToast("验证码发送成功")
                    } else {
                        ToastManager.getInstance().showToast(response.msg)
                    }
                }
            }
        }
        val bindByUserIdResponseModel = viewModel.bindByUserIdResponseModel
        bindByUserIdResponseModel.observe(
            activity as LifecycleOwner
        ) { response ->
            if (response != null) {
                // Dismissing first also drops these observers before the tips dialog opens with
                // the same view model.
                if (response.code == "SUCCESS") {
                    if (isSend) {
                        ToastManager.getInstance().showToast("绑定成功")
                        dismiss()
                        AddManagerTipsDialog(activity).show(viewModel)
                    }
                } else {
                    if (isSend)
                    ToastManager.getInstance().showToast(response.msg)
                }
            }
        }
    }

    override fun initDialog(view: View) {
        spinner = view.findViewById(R.id.manager_phone_spinner)
        btLeft = view.findViewById(R.id.btn_warning_dialog_close)
        btRight = view.findViewById(R.id.btn_warning_dialog_check)
        btLeft?.setOnClickListener { dismiss() }
        managerCode = view.findViewById(R.id.manager_code)
        getDialog()?.setCanceledOnTouchOutside(false)
        // isSend is set before the empty-code check, so even a rejected tap arms the response
        // filter.
        btRight?.setOnClickListener {
            isSend = true
            if (managerCode?.text.toString().isEmpty()) {
                ToastManager.getInstance().showToast("请输入验证码")
                return@setOnClickListener
            }
            val userId = phones[spinner?.getSelectedItemPosition() ?: return@setOnClickListener].userId ?: return@setOnClickListener
            viewModel?.bindPhoneByUserId(userId, managerCode?.text.toString())
        }
        val phoneTips = view.findViewById<TextView>(R.id.add_manager_phone_tips)
        // Keeps characters 0–2 and 7–10 of the stored phone, so 12345678901 shows as 123****8901;
        // shorter values make substring throw.
        phoneTips.text = "将当前手机号（" + SPUtils.getString(PatientInfoActivity.PHONE)?.substring(0, 3) + "****" + SPUtils.getString(PatientInfoActivity.PHONE)?.substring(7, 11) + "）添加到以下账户的家属共管："
        phoneSText = view.findViewById(R.id.add_manager_tips)
        val getManagerCodeText = view.findViewById<TextView>(R.id.get_manager_code)
        getManagerCodeText.setOnClickListener {
            isSend = true
            val userId = phones[spinner?.getSelectedItemPosition() ?: return@setOnClickListener].userId ?: return@setOnClickListener
            viewModel?.sendSmsCode(userId)
        }
        getManagerCode = view.findViewById(R.id.get_manager_code)
    }


    /**
     * Timer(true) is a daemon thread firing at once and then every 1000 ms. Starting from 60, the
     * first tick shows 60; the tick near 59 seconds shows 1, drops count to 0 and restores the
     * label.
     */
    private fun startCountDown() {
        count = 60
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                handler.post(Runnable { countDown() })
            }
        }
        timer = Timer(true)
        timer?.schedule(task, 0, 1000)
    }

    private fun countDown() {
        try {
            val spannableString = SpannableString(count-- .toString() + "秒后重新获取")
            spannableString.setSpan(null, 0, spannableString.length, 0)
            getManagerCode?.isSelected = true
            getManagerCode?.text = spannableString
            // Clicks stay off while counting, blocking repeat code requests.
            getManagerCode?.isClickable = false
            if (count <= 0) {
                timer?.cancel()
                val spannableString2 = SpannableString("获取验证码")
                spannableString2.setSpan(null, 0, spannableString2.length, 0)
                getManagerCode?.text = spannableString2
                getManagerCode?.isSelected = false
                getManagerCode?.isClickable = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * removeObservers(owner) drops every observer tied to that activity on both LiveData objects,
     * not only this dialog's.
     */
    override fun dismiss() {
        super.dismiss()
        timer?.cancel()
        timer = null
        handler.removeCallbacksAndMessages(null)
        viewModel?.apply {
            sendAuthByUserIdResponseModel?.removeObservers(activity as LifecycleOwner)
            bindByUserIdResponseModel?.removeObservers(activity as LifecycleOwner)
        }
    }
}
