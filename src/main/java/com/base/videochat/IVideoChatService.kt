/*
 * The app's video meeting service. init sets it up once with its settings (meetingType, context,
 * chatIdentity, baseUrl); joinMeeting joins the meeting named in the map (agoraId) and answers
 * with how that went and the meeting; userLogout ends the user's meetings; setWebFragment gives it
 * the app's way to make a web page fragment (address, title) for its screens.
 */
package com.base.videochat

import android.app.Application
import androidx.fragment.app.Fragment

interface IVideoChatService {
    fun isInit(): Boolean

    fun init(config: HashMap<String, Any>, application: Application)

    fun joinMeeting(meeting: HashMap<String, Any>, block: (ChatStatus, IGroupVideoChat) -> Unit)

    fun userLogout()

    fun setWebFragment(webFragment: (String, String) -> Fragment)
}
