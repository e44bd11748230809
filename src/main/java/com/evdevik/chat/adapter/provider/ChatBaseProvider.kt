/*
 * Supplies the shared row frame for every chat message type. convert binds the timestamp, asks the
 * subclass for its content view and places it in ll_item. It then decides the alignment, which
 * avatar shows, and which head ornament and picture to load. Subclasses implement only
 * getContentView and may call showMenuPop for long-press menus. That menu adds a withdraw entry
 * for recent patient messages and asks for confirmation before sending the withdraw request
 * through LChat.messageManager. Alignment comes from dialogueSource when it is set; otherwise it
 * comes from comparing sourceUserId with the current user and the UChatGlobal partner.
 */
package com.evdevik.chat.adapter.provider

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.dialog.SelectDialog
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.LChat
import com.evdevik.chat.R
import com.evdevik.chat.dialog.ChatMenuPop
import com.evdevik.chat.util.ChatGlobal
import com.evdevik.chat.util.ChatUtils
import com.evdevik.chat.util.UChatGlobal
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class ChatBaseProvider : BaseItemProvider<ChatBean>() {
    /**
     * Every message type shares item_chat_base, and the type-specific part lives in the view
     * returned by getContentView.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_chat_base
    }


    override fun convert(helper: BaseViewHolder, data: ChatBean) {
        try {
            helper.apply {
                // Forced visible on every bind because the holder may be recycled.
                itemView.visibility = View.VISIBLE
                setText(R.id.tv_time, data.gmtCreate)
                    .setGone(R.id.tv_time, !data.isShowTime)
                val llItem = getView<LinearLayout>(R.id.ll_item)

                // ll_item holds at most one child after each bind, so an existing child at index 0
                // is the previous content view of this same view type and is passed in for reuse.
                // Passing null tells the subclass to build a new view.
                val childView = if (llItem.childCount == 0) {
                    getContentView(null, data, helper, llItem)
                } else {
                    getContentView(llItem.getChildAt(0), data, helper, llItem)
                }
                // Clearing and re-adding lets a newly built view replace the old one; a reused
                // view is simply reattached.
                llItem.removeAllViews()
                llItem.addView(childView)

                // Both avatar layouts start gone and only the branch chosen below reveals one, so
                // a recycled row never shows both.
                setGone(com.starfish.base.chat.R.id.iv_patient_head_layout, true)
                setGone(com.starfish.base.chat.R.id.iv_doctor_head_layout, true)

                //统一设置中间样式
                if (data.contentType == 97) {
                    llItem.gravity = Gravity.CENTER
                    setVisible(R.id.iv_doctor_head, false)
                        .setVisible(R.id.iv_patient_head, false)
                } else {
                    //头像挂件
                    getView<ImageView>(R.id.iv_doctor_head_ornament).setImageDrawable(null)
                    getView<ImageView>(R.id.iv_patient_head_ornament).setImageDrawable(null)

                    // A non-empty dialogueSource picks the layout by that string. An empty one
                    // falls to the single-chat branch, which is keyed on user ids.
                    if (!TextUtils.isEmpty(data.dialogueSource)) {
                        //助手
                        if ("patient" == data.dialogueSource) {
                            llItem.gravity = Gravity.END
                            setGone(com.starfish.base.chat.R.id.iv_patient_head_layout, false)
                            if (!TextUtils.isEmpty(data.identity?.headPendant)) {
                                data.identity?.headPendant?.let {
                                    com.base.view.image.ImageUtils.loadImage(
                                        context,
                                        it,
                                        getView(com.starfish.base.chat.R.id.iv_patient_head_ornament)
                                    )
                                }
                            }
                            setVisible(R.id.iv_doctor_head, false)
                                .setVisible(R.id.iv_patient_head, true)

                            // The current user's own avatar comes from UserManager, not from the
                            // message.
                            ImageUtils.loadImageWithCircle(
                                context,
                                UserManager.getInstance().userHead,
                                getView<ImageView>(R.id.iv_patient_head)
                            )
                        } else if ("doctor" == data.dialogueSource) {
                            llItem.gravity = Gravity.START
                            setGone(com.starfish.base.chat.R.id.iv_doctor_head_layout, false)
                            setVisible(R.id.iv_doctor_head, true)
                                .setVisible(R.id.iv_patient_head, false)

                            if (data.identity != null && !TextUtils.isEmpty(data.identity.headPendant)) {
                                ImageUtils.loadImage(
                                    context,
                                    data.identity.headPendant,
                                    getView<ImageView>(R.id.iv_doctor_head_ornament)
                                )
                            }
                            // Doctor-sourced rows always show ChatGlobal.head, whoever the
                            // message's sourceUserId is.
                            ImageUtils.loadImageWithCircle(
                                context,
                                ChatGlobal.head,
                                getView<ImageView>(R.id.iv_doctor_head)
                            )
                        } else if ("assist" == data.dialogueSource) {
                            // Assist rows use the bundled assistant icon and load no ornament.
                            llItem.gravity = Gravity.START
                            setGone(com.starfish.base.chat.R.id.iv_doctor_head_layout, false)
                            setVisible(R.id.iv_doctor_head, true)
                                .setVisible(R.id.iv_patient_head, false)
                                .setImageResource(
                                    R.id.iv_doctor_head,
                                    R.mipmap.icon_head_chat_assistant
                                )
                        } else {
                            // Any other dialogueSource value is centered with both avatars hidden.
                            llItem.gravity = Gravity.CENTER
                            setVisible(R.id.iv_doctor_head, false)
                                .setVisible(R.id.iv_patient_head, false)
                        }
                    } else {
                        //单聊
                        getView<View>(R.id.iv_doctor_head).setOnClickListener {
                            // Tapping the partner avatar opens the diaryIndex scheme for
                            // UChatGlobal.userId. The listener is reset on every single-chat bind.
                            SchemeUtils.startIntent(
                                context,
                                "diaryIndex?userId=" + UChatGlobal.userId
                            )
                        }
                        getView<ImageView>(com.starfish.base.chat.R.id.iv_doctor_head_ornament).setImageDrawable(null)
                        getView<ImageView>(com.starfish.base.chat.R.id.iv_patient_head_ornament).setImageDrawable(null)

                        // For example, if sourceUserId equals the logged-in user's id, the row is
                        // end-aligned with the patient-side avatar. If it equals
                        // UChatGlobal.userId, the row is start-aligned with the partner's head.
                        // Any other id is centered without avatars.
                        if (UserManager.getInstance().userId == data.sourceUserId) {
                            llItem.gravity = Gravity.END
                            if (data.identity != null && !TextUtils.isEmpty(data.identity.headPendant)) {
                                ImageUtils.loadImage(
                                    context,
                                    data.identity.headPendant,
                                    getView<ImageView>(R.id.iv_patient_head_ornament)
                                )
                            }

                            setGone(com.starfish.base.chat.R.id.iv_patient_head_layout, false)
                            setVisible(R.id.iv_doctor_head, false)
                                .setVisible(R.id.iv_patient_head, true)

                            ImageUtils.loadImageWithCircle(
                                context,
                                UserManager.getInstance().userHead,
                                getView<ImageView>(R.id.iv_patient_head)
                            )
                        } else if (UChatGlobal.userId == data.sourceUserId) {
                            llItem.gravity = Gravity.START
                            if (data.identity != null && !TextUtils.isEmpty(data.identity.headPendant)) {
                                ImageUtils.loadImage(
                                    context,
                                    data.identity.headPendant,
                                    getView<ImageView>(R.id.iv_doctor_head_ornament)
                                )
                            }

                            setGone(com.starfish.base.chat.R.id.iv_doctor_head_layout, false)
                            setVisible(R.id.iv_doctor_head, true)
                                .setVisible(R.id.iv_patient_head, false)
                            ImageUtils.loadImageWithCircle(
                                context,
                                UChatGlobal.head,
                                getView<ImageView>(R.id.iv_doctor_head)
                            )
                        } else {
                            llItem.gravity = Gravity.CENTER
                            setVisible(R.id.iv_doctor_head, false).setVisible(
                                R.id.iv_patient_head,
                                false
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Binding failures are caught and printed, so a malformed message leaves the row with
            // whatever was set before the exception.
            e.printStackTrace()
        }
    }

    /**
     * contentView is null on the first bind, or else it is the previous child of ll_item. parent
     * is ll_item, given as the inflation parent. Implementations must return the view to attach.
     */
    abstract fun getContentView(
        contentView: View?,
        data: ChatBean,
        helper: BaseViewHolder,
        parent: ViewGroup
    ): View?

    /**
     * Receives the title of any chosen menu entry other than withdraw.
     */
    interface OnMenuPopListener {
        fun onMenuClickListener(title: String)
    }

    protected fun showMenuPop(
        view: View,
        list: ArrayList<String>,
        bean: ChatBean?,
        menuPopListener: OnMenuPopListener?
    ) {
        // The withdraw entry is appended only for patient-sourced messages whose gmtCreate passes
        // ChatUtils.isShowWithdraw. This changes the caller's list.
        if ("patient" == bean?.dialogueSource && ChatUtils.isShowWithdraw(bean.gmtCreate)) {
            list.add("撤回")
        }
        ChatMenuPop.show(context, view, list) { _, menu ->
            try {
                if ("撤回" == menu.title) {
                    // context is cast to Activity to host the confirmation dialog.
                    SelectDialog(context as Activity?)
                        .setTitle("确认撤回这条消息吗？")
                        .addSelectItem("确定", object : OnMultiClickListener() {
                            override fun onMultiClick(v: View) {
                                // The withdraw request carries the message's dialogueId; the row
                                // itself is not changed here.
                                LChat.messageManager?.sendWithDrawMessage(bean?.dialogueId)
                            }
                        }).show()
                } else {
                    menuPopListener?.onMenuClickListener(menu.title.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returns true to the menu callback after handling any choice, including after a
            // caught exception.
            true
        }

    }
}
