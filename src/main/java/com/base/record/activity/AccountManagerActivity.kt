/*
 * Shows the list of phone numbers that may log in to this account for family co-management, and
 * lets the user rename, delete or add entries. All server work goes through RecordViewModel. The
 * activity calls getLoginPhones, updatePhoneRemark or deletePhone, and the LiveData observers
 * registered in initView handle the replies. A remark update, or deleting another number, reloads
 * the list, while deleting the number now logged in runs the logout service and closes the screen.
 * selectPhone and isLoginPhone carry state from the click handlers to those observers.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.record.R
import com.base.record.adapter.ManagerAccountAdapter
import com.base.record.databinding.ActivityRecordAccountManagerListAarBinding
import com.base.record.dialog.EditDialog
import com.base.record.fragment.StrUtil
import com.base.record.model.LoginPhonesResponseModel
import com.base.record.model.PhonesResponseModel
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.ToastManager
import com.base.util.expand.setBarColor
import com.base.view.BaseActivity
import com.base.view.CommV4Dialog
import com.base.view.LoadingDialog
import com.base.view.SimpleOptionView
import com.base.view.listener.OnMultiClickListener
import com.starfish.event.Event
import com.starfish.event.EventUtils

class AccountManagerActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen from any Context without extras, because the list is fetched once the
         * screen is created.
         */
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, AccountManagerActivity::class.java))
        }
    }

    private lateinit var binding: ActivityRecordAccountManagerListAarBinding
    private var loading: LoadingDialog? = null
    lateinit var loginViewModel: RecordViewModel
    /**
     * The row whose remark is being edited. It is taken from the clicked view's tag and read again
     * when the edit dialog confirms.
     */
    var selectPhone: PhonesResponseModel? = null
    /**
     * Set when the deleted row matches the current login phone. The delete observer then logs out
     * and finishes instead of reloading.
     */
    var isLoginPhone = false
    val LOGOUT = "logout"
    /**
     * Becomes false once the loaded list holds six or more numbers. The add button checks it
     * before opening AddAccountActivity.
     */
    private var isCanAdd = true

    override fun create(savedInstanceState: Bundle?) {
        setBarColor()
        binding = ActivityRecordAccountManagerListAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The view model must exist before initView runs, because initView registers observers on
        // it and starts the first load.
        loginViewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        initView()
    }

    override fun getTCName(): String {
        return Event.Mine.LOGIN_MANAGER
    }

    private fun initView() {
        val titleView = findViewById<SimpleOptionView>(R.id.title_view)
        titleView.setTitle("家属共管")
        binding.accountList.setLayoutManager(LinearLayoutManager(this))
        // Each reply builds a new adapter, so the click handlers always capture the latest
        // currentPhone and registerPhone. The list is shown only when both are non-null.
        loginViewModel.loginPhonesResponseModel.observe(this){
            loading?.dismiss()
            it?.run {
                val loginPhone = data as LoginPhonesResponseModel?
                loginPhone?.accountPhones?.let {
                    isCanAdd = it.size < 6
                    titleView.setTitle("家属共管（${it.size}）")
                    val currentPhone = loginPhone.currentPhone
                    val registerPhone = loginPhone.registerPhone
                    if (currentPhone != null && registerPhone != null) {
                        val managerAccountAdapter = ManagerAccountAdapter(it, currentPhone, registerPhone)
                        managerAccountAdapter.nameClickListener = View.OnClickListener {
                            selectPhone = it.tag as PhonesResponseModel
                            val dialog = EditDialog(this@AccountManagerActivity)
                            dialog.onClickListener = (object : OnMultiClickListener() {
                                override fun onMultiClick(v: View) {
                                    val phone = selectPhone?.phone
                                    if(phone!=null){
                                        var text = (v as EditText).text.toString()
                                        text = StrUtil.getStr(text)
                                        loginViewModel.updatePhoneRemark(phone,text)
                                    }
                                }
                            })
                            // selectPhone was set from the tag just above, so it is non-null here.
                            dialog.show(selectPhone!!, "编辑备注")
                        }
                        managerAccountAdapter.onClickListener = View.OnClickListener {
                            val selected = it.tag as PhonesResponseModel
                            CommV4Dialog.Builder(this@AccountManagerActivity)
                                .setCancelable(true)
                                .setTitle("温馨提示")
                                .setContent("删除后，该手机号将无法登录查看您的病历信息，确定删除吗？")
                                .setConfirm("删除",object : OnMultiClickListener(){
                                    override fun onMultiClick(v: View) {
                                        selected.phone?.run {
                                            delete(this)
                                        }
                                        // This check runs after the delete request is sent. For
                                        // example, deleting the row equal to currentPhone sets the
                                        // flag, so the success reply logs out rather than
                                        // reloading; any other row clears it.
                                        isLoginPhone = selected.phone == loginPhone.currentPhone
                                    }
                                })
                                .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                                .setClickDismiss(true)
                                .setCancel("再想想",object : OnMultiClickListener(){
                                    override fun onMultiClick(v: View) {
                                    }
                                })
                                .create().show()
                        }
                        binding.accountList.setAdapter(managerAccountAdapter)
                    }
                }
            }
        }
        // Any update result, whatever it contains, triggers a fresh load so the new remark
        // appears.
        loginViewModel.updatePhoneRemarkResponseModel.observe(this){
            loginViewModel.getLoginPhones()
        }
        loginViewModel.deletePhoneResponseModel.observe(this){
            loading?.dismiss()
            it?.run {
                ToastManager.getInstance().showToast("删除成功")
                if (isLoginPhone) {
                    // The deleted number is the one in use, so the logout service runs with this
                    // activity as context and the screen closes.
                    ServiceManager.getInstance().onDo(LOGOUT, null, this@AccountManagerActivity, null)
                    finish()
                } else {
                    loginViewModel.getLoginPhones()
                }
            }
        }
        // A loading dialog covers the first fetch, and the list observer dismisses it.
        loading = LoadingDialog(this)
        loading?.show()
        loginViewModel.getLoginPhones()
        binding.tvAddAccount.setOnClickListener {
            if (isCanAdd) {
                AddAccountActivity.OpenActivity(this)
            } else {
                ToastManager.getInstance().showToast("最多只可添加5个家属共管手机号")
            }
        }
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    fun delete(phone: String){
        // Each delete creates a new dialog and replaces the stored reference, and the delete
        // observer dismisses the dialog that reference holds.
        loading = LoadingDialog(this)
        loading?.show()
        loginViewModel.deletePhone(phone)
        var params = HashMap<String, String>()
        params["phone"] = phone
        // Records the delete analytics event, with the removed number under the key phone.
        EventUtils.onEvent(Event.Mine.LOGIN_MANAGER, Event.v0002, params)
    }

    fun getChinese(paramValue: String): String {
        val rule = "[^(a-zA-Z0-9\\u4e00-\\u9fa5)]"
        //按正则删除不符合规则的字符，返回处理后的字符
        return paramValue.replace(Regex(rule), "")
    }

    override fun resume() {
        super.resume()

        // Reloads on every return, so numbers added in AddAccountActivity show up. On first start
        // this runs alongside the load started in initView.
        loginViewModel.getLoginPhones()
    }
}
