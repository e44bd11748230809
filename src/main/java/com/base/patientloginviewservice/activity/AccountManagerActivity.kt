/*
 * Shows the account's login phone numbers, lets the user delete one after a confirmation dialog,
 * and opens the add-phone screen. Requests go through LoginViewModel: getLoginPhones feeds
 * loginPhonesResponseModel, whose observer sets the add button's state and rebuilds the list
 * adapter. deletePhone feeds deletePhoneResponseModel, whose observer either logs out or reloads
 * the list. The loading field holds the dialog shown before a request, which each observer
 * dismisses, and isLoginPhone carries the delete dialog's choice over to the delete observer.
 */
package com.base.patientloginviewservice.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.adapter.ManagerAccountAdapter
import com.base.patientloginviewservice.databinding.ActivityAccountManagerListAarBinding
import com.base.patientloginviewservice.viewmodel.LoginViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.ToastManager
import com.base.util.expand.setBarColor
import com.base.view.BaseActivity
import com.base.view.LoadingDialog
import com.base.view.SimpleOptionView
import com.base.view.listener.OnMultiClickListener
import com.starfish.event.Event
import com.starfish.event.EventUtils

class AccountManagerActivity : BaseActivity() {
    private lateinit var binding: ActivityAccountManagerListAarBinding
    private var loading: LoadingDialog? = null
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Set to true only when the phone confirmed for deletion equals the response's currentPhone;
     * the delete observer reads it to choose between logging out and reloading.
     */
    var isLoginPhone = false

    companion object {
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, AccountManagerActivity::class.java))
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityAccountManagerListAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        initView()
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    override fun getTCName(): String {
        return Event.Mine.LOGIN_MANAGER
    }

    private fun initView() {
        findViewById<SimpleOptionView>(R.id.title_view).setTitle("登录手机号管理")
        binding.accountList.layoutManager = LinearLayoutManager(this)
        // Runs for the first fetch, for every resume, and after each delete that does not log out,
        // so the button state and adapter are rebuilt from each new response.
        loginViewModel.loginPhonesResponseModel.observe(this) {
            loading?.dismiss()
            // The adapter is replaced only when loginPhones, currentPhone and registerPhone are
            // all non-null; otherwise the list keeps showing its previous contents.
            it?.data?.let { data ->
                data.loginPhones?.let { loginPhones ->
                    // At most six login phones: disable adding once the limit is reached
                    if (loginPhones.size >= 6) {
                        // For example, a response with six phones disables the button and greys
                        // it, while five phones re-enable it.
                        binding.tvAddAccount.isEnabled = false
                        binding.tvAddAccount.background =
                            resources.getDrawable(R.drawable.shape_r25_btn_main_disable_aar)
                        binding.imgAddAccount.setImageResource(R.mipmap.add_account_white)
                    } else {
                        binding.tvAddAccount.isEnabled = true
                        binding.tvAddAccount.background =
                            resources.getDrawable(R.drawable.shape_r25_168aef_aar)
                        binding.imgAddAccount.setImageResource(R.mipmap.add_account_aar)
                    }
                    data.currentPhone?.let { currentPhone ->
                        data.registerPhone?.let { registerPhone ->
                            val managerAccountAdapter = ManagerAccountAdapter(
                                loginPhones,
                                currentPhone, registerPhone
                            )
                            managerAccountAdapter.onClickListener = View.OnClickListener {
                                // The clicked view's tag must be a String, or this cast throws.
                                var phone = it.tag as String
                                CommV3Dialog.Builder(this)
                                    .setCancelable(true)
                                    .setTitle("温馨提示")
                                    .setContent("删除后，该手机号将不能再登录您的账号，确定删除吗？")
                                    .setConfirm("删除", object : OnMultiClickListener() {
                                        override fun onMultiClick(v: View) {
                                            delete(phone)
                                            // Compares against the currentPhone of the response
                                            // that built this adapter, not a later one.
                                            isLoginPhone = phone == data.currentPhone
                                        }
                                    })
                                    .setMode(CommV3Dialog.Mode.DOUBLE_MODE)
                                    .setClickDismiss(true)
                                    .setCancel("再想想")
                                    .create().show()
                            }
                            binding.accountList.adapter = managerAccountAdapter
                        }
                    }
                }
            }
        }
        loginViewModel.deletePhoneResponseModel.observe(this) {
            loading?.dismiss()
            // A null delete result only dismisses the loading dialog, with no toast, logout or
            // reload.
            it?.let {
                ToastManager.getInstance().showToast("删除成功")
                if (isLoginPhone) {
                    // Removing the phone currently logged in ends the session, so the screen
                    // closes instead of reloading.
                    ServiceManager.getInstance().onDo("logout", null, this, null)
                    finish()
                } else {
                    loginViewModel.getLoginPhones()
                }
            }
        }

        // Shown before the first fetch and dismissed by the loginPhones observer when the response
        // arrives.
        loading = LoadingDialog(this).apply {
            show()
        }
        loginViewModel.getLoginPhones()

        binding.tvAddAccount.setOnClickListener {
            AddAccountActivity.OpenActivity(this)
        }
    }

    fun delete(phone: String) {
        // Replaces the loading field, so the delete observer dismisses this newest dialog.
        loading = LoadingDialog(this).apply {
            show()
        }
        loginViewModel.deletePhone(phone)
        // Records a tracking event that carries the deleted phone number under the "phone" key.
        EventUtils.onEvent(
            Event.Mine.LOGIN_MANAGER, Event.v0002, hashMapOf(
                "phone" to phone
            )
        )
    }

    override fun resume() {
        super.resume()
        // Reloads the list on every resume, so phones added in AddAccountActivity appear on
        // return.
        loginViewModel.getLoginPhones()
    }
}
