/*
 * Edits the profile text: the field starts with the current text, and the title bar's "保存"
 * posts the new text as the EventBus message EVENT_USER_PROFILE, which the profile screen saves,
 * then closes this screen.
 */
package com.evdevik.user.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import kotlinx.android.synthetic.main.activity_user_setting_profile.*
import org.greenrobot.eventbus.EventBus

class UserSettingProfileActivity : SimpleBaseActivity() {

    companion object {
        fun OpenActivity(activity: Activity, desc: String) {
            val intent = Intent(activity, UserSettingProfileActivity::class.java)
            intent.putExtra("desc", desc)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_user_setting_profile

    override fun getTCName(): String = ""

    override fun initView() {
        title_view.setTitle("个人简介")
        et_profile.setText(intent.getStringExtra("desc"))
        et_profile.setSelection(et_profile.text.length)
        title_view.setRightText("保存", object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                EventBus.getDefault().post(EventMessage("EVENT_USER_PROFILE", et_profile.text.toString()))
                finish()
            }
        })
    }

    override fun initData() {
    }
}
