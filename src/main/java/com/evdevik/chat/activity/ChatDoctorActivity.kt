/*
 * Hosts a chat with one doctor. The doctorUserId extra is stored in ChatGlobal, LChat is
 * initialised with this activity and told to call onDoctorInfoInit, and lifecycle events are
 * passed on to LChat. A new intent reuses the running screen: it stores the new id, repeats
 * initData and refreshes LChat.
 */
package com.evdevik.chat.activity

import android.content.Intent
import android.view.View
import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.util.AndroidBug5497Workaround
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.LChat
import com.evdevik.chat.R
import com.evdevik.chat.fragment.ChatBannerFragment
import com.evdevik.chat.listener.OnChatDoctorInfoListener
import com.evdevik.chat.util.ChatGlobal
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_chat_doctor.*

@Route(path = "/ModuleChat/ChatDoctorActivity")
class ChatDoctorActivity:SimpleBaseActivity(), OnChatDoctorInfoListener {

    override fun getTCName(): String? {
        return DCEvent.Doctor.Chat
    }

    override fun setPageMap(): HashMap<*, *>? {
        val map= HashMap<String,String?>()
        // Reports the id that getLayoutId or onNewIntent last stored in ChatGlobal.
        map["sourceUserId"]= ChatGlobal.doctorUserId
        return  map
    }

    override fun getLayoutId(): Int {
        ChatGlobal.doctorUserId = intent.getStringExtra("doctorUserId")
        return R.layout.activity_chat_doctor
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the held intent makes later getIntent reads see the new extras instead of
        // those from the first launch.
        setIntent(intent)
        ChatGlobal.doctorUserId = intent?.getStringExtra("doctorUserId")
        initData()
        LChat.refresh()
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
    }

    override fun initData() {
        LChat.init(this);
        LChat.registerChatDoctorInfoListener(this)
    }

    override fun onDoctorInfoInit() {
        title_view.title = ChatGlobal.name
        title_view.setRightText("我要投诉",object :OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                RouterManager.getInstance().openFeedbackHisActivity()
            }
        })
        // Uses replace rather than add, so a repeated doctor info callback still leaves a single
        // banner fragment in fl_chat_banner.
        supportFragmentManager.beginTransaction().replace(R.id.fl_chat_banner,
            ChatBannerFragment()
        ).commit()
    }

    override fun onResume() {
        super.onResume()
        LChat.onResume()
    }

    override fun onPause() {
        super.onPause()
        LChat.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        LChat.destroy()
    }
}
