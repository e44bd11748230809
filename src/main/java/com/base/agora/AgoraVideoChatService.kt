/*
 * Stand-in for the app's Agora video meeting service: the Agora meeting SDK is not part of this
 * build, so no call is ever placed. init keeps the settings and counts as done, joinMeeting
 * answers FAILED with a meeting whose screen only tells the user that video meetings are not
 * available, getCurrentChat is always null (no meeting in progress) and userLogout has nothing to
 * end.
 */
package com.base.agora

import android.app.Activity
import android.app.Application
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.base.videochat.ChatStatus
import com.base.videochat.IGroupVideoChat
import com.base.videochat.IVideoChatService

class AgoraVideoChatService private constructor() : IVideoChatService {

    companion object {
        private val sInstance: AgoraVideoChatService by lazy { AgoraVideoChatService() }

        fun getInstance(): AgoraVideoChatService = sInstance
    }

    private var config: HashMap<String, Any>? = null

    override fun isInit(): Boolean = config != null

    override fun init(config: HashMap<String, Any>, application: Application) {
        this.config = config
    }

    override fun joinMeeting(meeting: HashMap<String, Any>, block: (ChatStatus, IGroupVideoChat) -> Unit) {
        block(ChatStatus.FAILED, object : IGroupVideoChat {
            override fun showDefaultChat(headRes: Int, activity: Activity?) {
                activity?.let { Toast.makeText(it, "视频会议暂不可用", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    override fun userLogout() {
    }

    /**
     * The meeting screens would show web pages made this way; this stand-in has no such screens.
     */
    override fun setWebFragment(webFragment: (String, String) -> Fragment) {
    }

    /**
     * The meeting in progress; none, since this stand-in places no call.
     */
    fun getCurrentChat(): Any? = null
}
