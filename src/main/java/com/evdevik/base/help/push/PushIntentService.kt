/*
 * Handles push messages delivered by the Umeng SDK. It parses the intent's "body" JSON into a
 * UMessage and copies the fields of its extra map into a PushMessageBean for PushManager to
 * process. Any exception is printed and the message is dropped.
 */
package com.evdevik.base.help.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.umeng.message.UmengMessageService
import com.umeng.message.entity.UMessage
import org.json.JSONObject

class PushIntentService : UmengMessageService() {

    override fun onMessage(context: Context, intent: Intent) {
        try {

            val stringExtra = intent.getStringExtra("body")

            stringExtra?.also {
                Log.e("收到推送", it)
            }

            val msg = UMessage(JSONObject(stringExtra))

            msg.extra?.let {
                val bean = PushMessageBean()
                bean.title = it["title"]
                bean.content = it["content"]
                bean.schema = it["schema"]
                bean.msgType = it["msgType"]
                // A missing flag becomes false, and toBoolean is true only for "true" in any
                // letter case.
                bean.forcePush = it["forcePush"]?.toBoolean() ?: false
                bean.needLogin = it["needLogin"]?.toBoolean() ?: false
                PushManager.getInstance().processMessage(this, bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
