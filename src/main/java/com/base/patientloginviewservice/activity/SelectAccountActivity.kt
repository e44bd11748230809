/*
 * Lets a user whose phone matches several accounts pick one, then runs a chained login. Picking an
 * account calls selectUserLogin, its result starts getUserInfo, that result starts getUserRecord,
 * and the record result ends the flow. Each step is observed through a LoginViewModel LiveData:
 * returned data is written into UserManager and the next request is sent, while null responses or
 * error codes dismiss the shared loading dialog. The userId field carries the id from the login
 * step to the record step. The starting intent must carry the account, phone and loginCode extras
 * that OpenActivity puts.
 */
package com.base.patientloginviewservice.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.patientloginviewservice.R
import com.base.patientloginviewservice.UserManager
import com.base.patientloginviewservice.adapter.AccountAdapter
import com.base.patientloginviewservice.databinding.ActivitySelectAccountAarBinding
import com.base.patientloginviewservice.model.AccountModel
import com.base.patientloginviewservice.model.LoginResponseModel
import com.base.patientloginviewservice.viewmodel.LoginViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.DisplayUtils
import com.base.util.ToastManager
import com.base.util.expand.setBarColor
import com.base.view.BaseActivity
import com.base.view.LoadingDialog
import com.base.view.SimpleOptionView
import com.google.gson.Gson
import java.util.HashMap

class SelectAccountActivity: BaseActivity() {

    private var userId: String? = null
    private var loginCode: String? = null
    private lateinit var loginViewModel: LoginViewModel
    private var loading: LoadingDialog? = null
    private lateinit var binding: ActivitySelectAccountAarBinding

    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivitySelectAccountAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loginViewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
        loginCode = intent.getStringExtra("loginCode")
        initView()
    }

    /**
     * Besides closing the screen, back also sends the LOGOUT_GO_LOGIN event.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ServiceManager.getInstance().onDo("LOGOUT_GO_LOGIN", null, this, null)
    }

    private fun initView() {
        val titleView = findViewById<SimpleOptionView>(R.id.title_view)
        DisplayUtils.initAfterSetContentView(this, titleView)
        titleView.setTitle("选择账号")
        //账号列表
        binding.accountList.layoutManager = LinearLayoutManager(this)
        // Expects the ArrayList of AccountModel that OpenActivity stores under "account".
        val accountList = intent.getSerializableExtra("account") as ArrayList<AccountModel>
        val accountAdapter = AccountAdapter(accountList)
        binding.accountList.adapter = accountAdapter
        // The special-login flag is updated on every non-null response, so any other code sets it
        // to false.
        loginViewModel.loginResponseModel.observe(this, Observer {

            if (it!=null) {

                UserManager.getInstance().specialLogin = (
                    "SUCCESS_LOGIN_SPECIAL" == it.code)

                if (it.data != null){
                    saveLoginInfo(it.data)
                }else if ("INVALID_LOGIN_CODE" == it.code){
                    loading?.dismiss()
                    finish()
                    ToastManager.getInstance().showToast(it.msg)
                }else {
                    loading?.dismiss()
                    ToastManager.getInstance().showToast(it.msg)
                }
            } else {
                loading?.dismiss()
            }
        })
        // Stores alias and avatarUrl, then asks for the record using the userId kept by
        // saveLoginInfo, or "" if there was none.
        loginViewModel.userResponseModel.observe(this, Observer {
            if (it!=null) {
                if (it.data!=null){
                    UserManager.getInstance().userName = it.data.alias
                    UserManager.getInstance().userHead = it.data.avatarUrl
                    loginViewModel.getUserRecord(userId?:"")
                }else {
                    loading?.dismiss()
                    ToastManager.getInstance().showToast(it.msg)
                }
            } else {
                loading?.dismiss()
            }
        })
        // This last step always hides the loading dialog, shows the success toast and fires both
        // events, even when the response or its data is null.
        loginViewModel.recordResponseModel.observe(this, Observer {
            loading?.dismiss()
            if (it != null && it.data != null) {
                val data = it.data
                // A missing id or cancerTypeId is stored as 0.
                UserManager.getInstance().recordId = data.id ?: 0
                UserManager.getInstance().cancerId = data.cancerTypeId ?: 0
                UserManager.getInstance().areaCode = data.areaCode
                UserManager.getInstance().setSex(data.sex)
            }
            ToastManager.getInstance().showToast("登录成功")
            // Gson turns a null response into the string "null".
            ServiceManager.getInstance().onDo("selectLogin", Gson().toJson(it), this, null)
            ServiceManager.getInstance()
                .onDo("loginSuccess", Gson().toJson(it), this, null)
        })

        // Each row's tag holds its AccountModel; if its userId, its phone or the "phone" extra is
        // null, the click does nothing.
        accountAdapter.onClickListener = android.view.View.OnClickListener {
            val model = it.tag as AccountModel
            model.userId?.let { userId ->
                model.phone?.let { phone ->
                    intent.getStringExtra("phone")?.let { loginPhone ->
                        loading = LoadingDialog(this)
                        loading?.show()
                        loginCode?.let { code ->
                            loginViewModel.selectUserLogin(userId, phone, loginPhone, code)
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps userId in a field because the record request two steps later needs it.
     */
    private fun saveLoginInfo(data: LoginResponseModel) {
        UserManager.getInstance().phone = data?.phone
        UserManager.getInstance().userId = data?.userId
        UserManager.getInstance().token = data?.token
        userId = data?.userId
        loginViewModel.getUserInfo(data.userId ?: "")
    }

    companion object {
        /**
         * Puts the three extras that create() and the click handler read.
         */
        fun OpenActivity(
            context: Context,
            accountList: ArrayList<AccountModel>?,
            phone: String,
            loginCode: String
        ) {
            val intent = Intent(context, SelectAccountActivity::class.java)
            intent.putExtra("account", accountList)
            intent.putExtra("phone", phone)
            intent.putExtra("loginCode", loginCode)
            context.startActivity(intent)
        }
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    override fun getTCName(): String {
        return ""
    }
}
