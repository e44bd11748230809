/*
 * Drives the settings screen, where each row opens another screen, a web page or the account
 * manager, and the exit row logs the user out. Two presenter requests feed onSuccess by type tag:
 * 2 is the update check sent from initData, and 1 is the WeChat bind status, queried again on
 * every onResume. The update result decides both the red dot and what the update row does when
 * clicked, so that row has no action until a result arrives. A red dot on the accounts row stays
 * until that row is first tapped, tracked by a stored flag. onDo, registered for "logout" while the
 * screen lives, clears the local session when the account manager reports that path.
 */
package com.evdevik.user.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.UpdateBean
import com.evdevik.base.dialog.UpdateDialog
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.base.patientloginviewservice.activity.AccountManagerActivity
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceManager
import com.base.servicemanager.ServiceResponseModel
import com.base.view.LoadingDialog

import kotlinx.android.synthetic.main.activity_setting.*

@Route(path = "/ModuleUser/SettingActivity")
class SettingActivity : BaseActivity<UserPresenter>(), IHttpView, ServiceAopListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    // Every row shares one listener that branches on the view id.
    override fun initView() {
        title_view.setTitle("设置")
        mine_phone_layout.setOnClickListener(clickListener)
        rl_qr.setOnClickListener(clickListener)
        my_wechat_binding_rl.setOnClickListener(clickListener)
        about.setOnClickListener(clickListener)
        exit.setOnClickListener(clickListener)
        my_accounts.setOnClickListener(clickListener)
        rl_private.setOnClickListener(clickListener)
        // The account manager opened from here reports the deletion of the phone in use as "logout".
        ServiceManager.getInstance().registerAop("logout", this)
    }


    override fun initData() {
        mPresenter.queryUpdateNew(2)

    }

    private val clickListener = object : OnMultiClickListener() {

        // Dispatches on the clicked view's id. A null view gives a null id, which matches no
        // branch.
        override fun onMultiClick(v: View?) {
            val id = v?.id
            when (id) {
                R.id.mine_phone_layout -> {
                    //手机号
                    startActivity(Intent(this@SettingActivity, AccountSettingActivity::class.java))
                }
                R.id.rl_qr -> {
                    //二维码
                    startActivity(Intent(this@SettingActivity, QrCodeActivity::class.java))
                }
                R.id.my_wechat_binding_rl -> {
                    //微信公众号
                    RouterManager.getInstance().openWebViewActivity("/patient/user/bindWxAndAttention.html#/")
                }
                R.id.about -> {
                    //关于我们
                    startActivity(Intent(this@SettingActivity, AboutActivity::class.java))
                }
                R.id.exit -> {
                    //退出登录
                    mPresenter.logout(11)

                    var loadingDialog = LoadingDialog(this@SettingActivity)
                    loadingDialog.show()
                    exit.postDelayed({
                        UserManager.getInstance().logout()
                        loadingDialog.dismiss()
                    }, 500)
                }
                R.id.rl_update -> {
                    //版本更新
                    mPresenter.queryUpdateNew(2)
                }
                R.id.rl_private -> {
                    //隐私设置
                    RouterManager.getInstance().openPrivateSettingActivity()
                }
                R.id.my_accounts ->{

                        // Tapping the accounts row clears its red dot and stores
                        // IS_USE_USERMANAGER as true, so onResume keeps the dot hidden from then
                        // on.
                        findViewById<TextView>(R.id.login_manager_red)
                                .visibility = View.GONE
                        SPUtils.setBoolean("IS_USE_USERMANAGER", true)
                        AccountManagerActivity.OpenActivity(this@SettingActivity)
                }

            }
        }


    }

    override fun onResume() {
        super.onResume()
        // Queried again on each resume, so a binding made on another screen shows up on return.
        mPresenter.getWxBindStatus(1)
        // The flag defaults to false, so the dot shows until the accounts row is first tapped and
        // stays hidden afterwards.
        if (!SPUtils.getBoolean("IS_USE_USERMANAGER",false)){
            findViewById<TextView>(R.id.login_manager_red)
                    .visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.login_manager_red)
                    .visibility = View.GONE

        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Type 1 data is a fastjson object. The row reads completed only when
                // attentionModel exists and its finish flag is true, and not completed otherwise.
                // Null data leaves the text unchanged.
                var statusResp = result?.data as JSONObject?
                if (statusResp != null) {
                    val attentionModel = statusResp.getJSONObject("attentionModel")
                    if (attentionModel != null &&   attentionModel.getBooleanValue("finish")) {//已关注
                        mine_wechat_status_tv.text = "已完成"

                    } else {
                        mine_wechat_status_tv.text = "未完成"
                    }
                }
            }

            2 -> {
                var updateBean = result?.data as UpdateBean?
                if (updateBean != null) {
                    // Any difference in version names counts. Installed 2.1.0 against 2.2.0 shows
                    // the red dot, and a click opens the update dialog. Equal strings hide the
                    // dot, and a click only shows a toast. Each result replaces the row's previous
                    // click action.
                    if (AppUtils.getVersionName() != updateBean.newestVersion) {
                        tv_red_point.visibility = View.VISIBLE
                        rl_update.setOnClickListener {
                            val dialog = UpdateDialog(this)
                            dialog.isNeedEvent = true
                            dialog.setData(updateBean).show()
                        }

                    } else {
                        tv_red_point.visibility = View.GONE
                        rl_update.setOnClickListener {
                            ToastManager.getInstance().showToast("暂无新版本")
                        }
                    }


                }
            }

        }

    }


    // Called by the service layer, and only the logout path acts. It clears the local session and
    // tells the user their login rights were revoked. Other paths are ignored.
    override fun onDo(
        path: String,
        data: Any?,
        context: Context?,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {

        if (path == "logout") {
            UserManager.getInstance().logout()

            ToastManager.getInstance().showToast("您的登录权限被取消")
        }

    }

    // Only a failed bind-status request changes the UI, resetting the row to not completed. A
    // failed update check leaves the update row with no click action.
    override fun onError(type: Int, throwable: Throwable?) {
        if (type == 1)
        mine_wechat_status_tv.text ="未完成"
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceManager.getInstance().unRegisterAop("logout")
    }


}
