/*
 * Shows the account and security screen, with the phone number held by UserManager and two rows.
 * One row opens a phone-check dialog and the other starts the account-logoff flow by scheme name.
 * The phone text is set in initView and set again in onResume, so a number changed on another
 * screen shows on return. As an IHttpView it receives request callbacks but handles none.
 */
package com.evdevik.user.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.base.patientloginviewservice.activity.CheckPhoneActivity
import kotlinx.android.synthetic.main.activity_account_setting.*

class AccountSettingActivity : BaseActivity<UserPresenter>(), IHttpView {
    override fun getLayoutId(): Int
        = R.layout.activity_account_setting

    override fun initView() {
        title_view.setTitle("账号与安全")
        findViewById<TextView>(R.id.mine_phone_tv).setText(UserManager.getInstance().phone)
        // Both rows share one listener, which tells them apart by view id.
        findViewById<RelativeLayout>(R.id.mine_phone_layout).setOnClickListener(clickListener)
        findViewById<RelativeLayout>(R.id.release_account).setOnClickListener(clickListener)
    }

    private val clickListener: OnMultiClickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            // A null view gives a null id, which matches neither branch, so the click does
            // nothing.
            val id = v?.id
            if (id == R.id.release_account) {
                SchemeUtils.startIntent(this@AccountSettingActivity, "userLogoff")
            } else if (id == R.id.mine_phone_layout) {
                // The dialog gets the phone number read from UserManager at click time, not the
                // text shown on screen.
                CheckPhoneActivity.showTipDialog(UserManager.getInstance().phone, this@AccountSettingActivity)
            }
        }
    }

    override fun initData() {}
    override fun getTCName(): String
        = ""

    override fun onResume() {
        super.onResume()
        // Read again on every resume so the displayed number follows any change made while this
        // screen was hidden.
        findViewById<TextView>(R.id.mine_phone_tv).setText(UserManager.getInstance().phone)
    }

    /**
     * Both callbacks are empty; no response is handled on this screen.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {}
    override fun onError(type: Int, e: Throwable?) {}
    override fun onDestroy() {
        super.onDestroy()

    }
}
