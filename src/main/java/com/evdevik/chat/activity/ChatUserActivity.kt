/*
 * Hosts a chat with another user. The userId extra is stored in UChatGlobal, UChat is initialised
 * and told to call onDoctorInfoInit, and lifecycle events are passed on to UChat. On each resume,
 * until the user closes it, an authentication tip is driven by the LiveData record id from
 * UserManager. A request of type 2 also fetches the other user's info, so onSuccess can add an
 * official or verified icon to the title or show a warning.
 */
package com.evdevik.chat.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AndroidBug5497Workaround
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.R
import com.evdevik.chat.UChat
import com.evdevik.chat.listener.OnChatDoctorInfoListener
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.util.UChatGlobal
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import kotlinx.android.synthetic.main.activity_chat_user.*

@Route(path = "/ModuleChat/ChatUserActivity")
class ChatUserActivity : BaseActivity<ChatPresent?>(), OnChatDoctorInfoListener, IHttpView {
    private var to_authentication: TextView? = null
    private var user_authentication_tips_layout: RelativeLayout? = null

    /**
     * Set once the tip's close icon is tapped; from then on onResume stops calling
     * showAuthentication.
     */
    private var isCloseTips=false
    /**
     * True once the observed record id is non-empty and not "0"; onSuccess relies on it to decide
     * whether to show the warning.
     */
    private var isUserAuthentication=false

    override fun getTCName(): String? {
        return DCEvent.Message.Private
    }

    override fun setPageMap(): HashMap<String?, String?>? {
        val map = HashMap<String?, String?>()
        // The key is added only when an id is stored, so a missing userId extra yields an empty
        // map.
        UChatGlobal.userId?.let { map.put("sourceUserId", it) }
        return map
    }

    override fun getLayoutId(): Int {
        UChatGlobal.userId = intent.getStringExtra("userId")
        return R.layout.activity_chat_user
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        UChatGlobal.userId = intent?.getStringExtra("userId")
        initData()
        UChat.refresh()
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
    }

    override fun initData() {
        UChat.init(this)
        UChat.registerChatDoctorInfoListener(this)
    }

    override fun onDoctorInfoInit() {
        val name = UChatGlobal.name
        if (name != null) {
            // Titles longer than eight characters are cut; for example, a 10-character name shows
            // only its first 8.
            if (name.length > 8) {
                val shortName = name.substring(0, 8)
                title_view.setTitle(shortName)
            } else {
                title_view.setTitle(name)
            }
        }
        title_view.setRightText("我要投诉",object :OnMultiClickListener(){
            override fun onMultiClick(v: View?) {
                RouterManager.getInstance().openFeedbackHisActivity()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        UChat.onResume()
        if (!isCloseTips){
            showAuthentication()
        }
    }

    override fun onPause() {
        super.onPause()
        UChat.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        UChat.destroy()
    }

    fun showAuthentication(){
        user_authentication_tips_layout = findViewById(R.id.user_authentication_tips_layout)
        to_authentication = findViewById(R.id.to_authentication)
        findViewById<ImageView>(R.id.user_authentication_tips_close).setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                isCloseTips=true
                user_authentication_tips_layout?.visibility=View.GONE
            }
        })

        // Each call to showAuthentication registers another observer bound to this activity's
        // lifecycle. A record id that is null, empty or "0" shows the tip with a link to the
        // patient guide, and any other value hides it.
        UserManager.getInstance().getRecordId().observe(this,{

            if(it!=null && !TextUtils.isEmpty(it.value) && it.value!="0"){
                isUserAuthentication=true
                user_authentication_tips_layout?.visibility=View.GONE
            }else{
                user_authentication_tips_layout?.visibility=View.VISIBLE
                to_authentication?.setOnClickListener(object :OnMultiClickListener(){
                    override fun onMultiClick(v: View?) {
                        RouterManager.getInstance().openPatientGuideActivity(false)

                    }
                })
            }
        })

        // The 2 is the request type echoed back to onSuccess, which ignores every other type.
        HttpChatServiceManager.getInstance().getUChatUserInfo(UChatGlobal.userId, 2, this)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type==2){
            val data :JSONObject ?= result?.data as JSONObject?
            if (data!=null){
                var hasMr=data.getBoolean("hasMr")
                val authorUserTypeDesc=data.getString("authorUserTypeDesc")
                // Checks run in order. The fixed official label sets the official icon. Otherwise,
                // a false hasMr while isUserAuthentication is set reuses the tip layout as a
                // warning with the authentication link hidden. Otherwise, a true hasMr sets the
                // user_auth icon.
                if (!TextUtils.isEmpty(authorUserTypeDesc) && authorUserTypeDesc=="官方"){
                    title_view.setImageTitleResource(R.mipmap.icon_usertag_official)
                }else if(!hasMr && isUserAuthentication){
                    user_authentication_tips_layout?.visibility=View.VISIBLE
                    to_authentication?.visibility=View.GONE
                    findViewById<TextView>(R.id.user_authentication_tips).text= "该用户未完成病友认证，谨防上当受骗"
                }else if(hasMr){
                    title_view.setImageTitleResource(R.mipmap.icon_user_auth)
                }
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {

    }
}
