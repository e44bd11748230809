/*
 * Shows privacy settings. It has two switches backed by server values and a row that opens the
 * system app-details page. initData queries both settings with tags 1 and 2, and onSuccess sets
 * the matching switch. Toggling a switch saves the new state with tags 3 or 4.
 */
package com.evdevik.user.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.servicemanager.ServiceManager
import kotlinx.android.synthetic.main.activity_private_setting.*

@Route(path = "/ModuleUser/PrivateSettingActivity")
class PrivateSettingActivity : BaseActivity<UserPresenter>(), IHttpView {

    override fun getLayoutId(): Int = R.layout.activity_private_setting

    override fun initView() {
        title_view.setTitle("隐私设置")

        findViewById<RelativeLayout>(R.id.permission_manager).setOnClickListener(clickListener)

        // push_manager_switch is bound to the recommend setting, saved with tag 4 and loaded by
        // tag 2.
        findViewById<Switch>(R.id.push_manager_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            mPresenter.recommendSave(if (isChecked) "on" else "off", 4)
        }

        // message_manager_switch is bound to the notify setting, saved with tag 3 and loaded by
        // tag 1.
        findViewById<Switch>(R.id.message_manager_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            mPresenter.notifySave(if (isChecked) "on" else "off", 3)
        }
    }

    override fun initData() {
        mPresenter.notifyQuery(1)
        mPresenter.recommendQuery(2)
    }

    override fun getTCName(): String = ""

    override fun onResume() {
        super.onResume()
    }

    /**
     * Opens the system application-details screen for this app's package. FLAG_ACTIVITY_NEW_TASK
     * starts it in its own task.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.permission_manager -> {
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", ServiceManager.getInstance().application.packageName, null)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Each reply carries a String. "on" checks the switch and any other value unchecks it. A null
     * value leaves the switch as it is.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                val push = result?.data as String?
                push?.apply {
                    findViewById<Switch>(R.id.message_manager_switch).isChecked = this == "on"
                }
            }
            2 -> {
                val recommend = result?.data as String?
                recommend?.apply {
                    findViewById<Switch>(R.id.push_manager_switch).isChecked = this == "on"
                }
            }
        }
    }

    /**
     * Failures are ignored, so the switches keep their previous state.
     */
    override fun onError(type: Int, e: Throwable?) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
