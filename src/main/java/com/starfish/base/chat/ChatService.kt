/*
 * The chat service's entry to the app's chats. createChat and createDietitianChat make a chat
 * between the user and a doctor, another patient or a dietitian; showDefaultChatView opens it in
 * the app's chat screens (ChatDoctorActivity for a doctor or a dietitian, ChatUserActivity for a
 * patient), which load and send its messages. The settings the app gives (user, scene of the
 * next inquiry, logo, inquiry switches, and the blocks through which a chat opens web pages,
 * schemes, the feedback list, the record fold screen and the guide, asks whether the user has a
 * record and reports whether a chat is open) are kept by the service; the app's chat screens take
 * the user, the record and the links from the app itself. The scene id of the next inquiry goes
 * with the chat that is opened next, and the chat-state block hears when a chat is opened.
 */
package com.starfish.base.chat

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.starfish.base.chat.listener.OnRecordCallBackListener
import com.starfish.base.chat.model.ChatIdentity

class ChatService private constructor() {

    companion object {
        private val sInstance: ChatService by lazy { ChatService() }

        fun getInstance(): ChatService = sInstance
    }

    /**
     * A chat made by the service, ready to be shown.
     */
    inner class Chat internal constructor(
        private val other: ChatIdentity,
        private val otherId: String?,
        private val groupId: String?
    ) {
        fun showDefaultChatView() {
            val postcard = if (other == ChatIdentity.PATIENT) {
                ARouter.getInstance().build("/ModuleChat/ChatUserActivity").withString("userId", otherId)
            } else {
                ARouter.getInstance().build("/ModuleChat/ChatDoctorActivity").withString("doctorUserId", otherId)
            }
            groupId?.let { postcard.withString("groupId", it) }
            sceneId?.let { postcard.withString("sceneId", it) }
            sceneId = null
            postcard.navigation()
            onChatState?.invoke(true)
        }
    }

    private var sceneId: String? = null
    private var logoResource = 0
    private var useInquiry = false
    private var useInquiryCard = false
    private var getCreateRecordBlock: (((Boolean) -> Unit) -> Unit)? = null
    private var createRecordBlock: (() -> Unit)? = null

    private var userId: String? = null
    private var userName: String? = null
    private var recordId = 0
    private var userHead: String? = null
    private var openWeb: ((String) -> Unit)? = null
    private var webFragment: ((String, String) -> Fragment)? = null
    private var startScheme: ((String, Context) -> Unit)? = null
    private var openFeedback: (() -> Unit)? = null
    private var openRecordFold: ((Int, OnRecordCallBackListener) -> Unit)? = null
    private var openGuide: ((Boolean) -> Unit)? = null
    private var onChatState: ((Boolean) -> Unit)? = null
    private var patientTalkDialog = ""
    private var contactNutritionDialog = ""

    fun createChat(self: ChatIdentity, other: ChatIdentity, userId: String?): Chat = Chat(other, userId, null)

    fun createDietitianChat(self: ChatIdentity, other: ChatIdentity, groupId: String?, doctorId: String?): Chat =
        Chat(other, doctorId, groupId)

    /**
     * The scene of the next inquiry; it goes with the next chat opened.
     */
    fun setSceneid(sceneId: String?) {
        this.sceneId = sceneId
    }

    fun setLogoResource(resId: Int) {
        logoResource = resId
    }

    fun setUseInquiry(use: Boolean) {
        useInquiry = use
    }

    fun setUseInquiryCard(use: Boolean) {
        useInquiryCard = use
    }

    fun setGetCreateRecordBlock(block: ((Boolean) -> Unit) -> Unit) {
        getCreateRecordBlock = block
    }

    fun setCreateRecordBlock(block: () -> Unit) {
        createRecordBlock = block
    }

    fun initBlock(
        userId: String?,
        userName: String?,
        recordId: Int,
        userHead: String?,
        openWeb: (String) -> Unit,
        webFragment: (String, String) -> Fragment,
        startScheme: (String, Context) -> Unit,
        openFeedback: () -> Unit,
        openRecordFold: (Int, OnRecordCallBackListener) -> Unit,
        openGuide: (Boolean) -> Unit,
        onChatState: (Boolean) -> Unit,
        patientTalkDialog: String,
        contactNutritionDialog: String
    ) {
        this.userId = userId
        this.userName = userName
        this.recordId = recordId
        this.userHead = userHead
        this.openWeb = openWeb
        this.webFragment = webFragment
        this.startScheme = startScheme
        this.openFeedback = openFeedback
        this.openRecordFold = openRecordFold
        this.openGuide = openGuide
        this.onChatState = onChatState
        this.patientTalkDialog = patientTalkDialog
        this.contactNutritionDialog = contactNutritionDialog
    }
}
