/*
 * Sends a list of already uploaded pictures as one message. Their URLs are gathered into a JSON
 * array string and posted to the current doctor with type code "2". A null or empty list sends
 * nothing, so no listener callback fires.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.chat.util.ChatGlobal
import com.alibaba.fastjson.JSON

class FolderMessage(val paths: List<PicBean>?) : BaseMessage() {
    override fun send(context: Context) {
        if (paths != null) {
            val temp = ArrayList<String> ()
            for (bean in paths) {
                temp.add(bean.url)
            }
            if (temp.isEmpty()) {
                return
            }
            HttpChatServiceManager.getInstance().sendMessage(context, ChatGlobal.doctorUserId, "2", JSON.toJSONString(temp), ChatGlobal.newMsgId, true , 1, this)
        }
    }
}
