/*
 * Drives the chat input bar: a text field, a voice-record button, an attachment menu and a consult
 * banner, each routed to LChat.messageManager to send text, voice, image or folder messages.
 * onLazyLoad wires every listener and registers with LChat for open/close updates, and
 * onDestroyView undoes that registration and clears the recorder's listeners, so the two stay
 * paired. All taps flow through one shared clickListener that switches on the view id. inputStatus
 * is the only state kept across clicks and decides whether the voice button or the text field is
 * shown.
 */
package com.evdevik.chat.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.view.DialogWebFragment
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.LChat
import com.evdevik.chat.R
import com.evdevik.chat.listener.OnChatIsCloseListener
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.util.ChatGlobal
import com.evdevik.chat.view.AudioRecordButton
import com.base.photo.PhotoService
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import com.zlw.main.recorderlib.RecordManager
import kotlinx.android.synthetic.main.fragment_chat_input.view.*

class ChatInputFragment : BaseLazyFragment<ChatPresent>(), OnChatIsCloseListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_input
    }

    // True while the voice-record button replaces the text field; only the fl_status branch flips
    // it.
    private var inputStatus: Boolean = false

    // Sets all five RecordManager listeners to null and unregisters this fragment from LChat, so
    // neither keeps calling into a view that no longer exists.
    override fun onDestroyView() {
        super.onDestroyView()
        RecordManager.getInstance().setRecordDataListener(null)
        RecordManager.getInstance().setRecordFftDataListener(null)
        RecordManager.getInstance().setRecordResultListener(null)
        RecordManager.getInstance().setRecordSoundSizeListener(null)
        RecordManager.getInstance().setRecordStateListener(null)
        LChat.unregisterChatIsCloseListener(this)
    }

    // Every step dereferences view with !!, so this must run after the layout is inflated;
    // registering here also means onChatIsOpen can only arrive once the views exist.
    override fun onLazyLoad() {
        LChat.registerChatIsCloseListener(this)
        // Gaining focus on the text field hides the attachment menu, so the menu and the keyboard
        // are not shown together.
        view!!.et_msg.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (view!!.ll_menu.visibility == View.VISIBLE) {
                    view!!.ll_menu.visibility = View.GONE
                }
            }
        }
        view!!.et_msg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Swaps the more button for the send button as soon as the text is non-empty and back
            // when it empties, e.g. deleting the last character shows fl_more again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    view!!.fl_more.visibility = View.VISIBLE
                    view!!.fl_send.visibility = View.GONE
                } else {
                    view!!.fl_more.visibility = View.GONE
                    view!!.fl_send.visibility = View.VISIBLE
                }

            }
        })
        // A finished recording passes its file and length in milliseconds straight to the message
        // manager; when messageManager is null nothing is sent.
        view!!.audio_button.setAudioFinishRecorderListener(object : AudioRecordButton.AudioFinishRecorderListener {
            override fun onFinish(audioFile: java.io.File, duration: Int) {
                LChat.messageManager?.sendAudioMessage(audioFile, duration)
            }
        })
        (activity as BaseActivity<*>).setInputView(view!!.fl_send)

        // All seven views share clickListener, which tells them apart by id.
        view!!.ll_menu_pic.setOnClickListener(clickListener)
        view!!.ll_menu_folder.setOnClickListener(clickListener)
        view!!.ll_menu.setOnClickListener(clickListener)
        view!!.fl_send.setOnClickListener(clickListener)
        view!!.fl_more.setOnClickListener(clickListener)
        view!!.fl_status.setOnClickListener(clickListener)
        view!!.tv_contact.setOnClickListener(clickListener)

    }

    // An open chat shows the message row; a closed one hides the row and menu and shows
    // tv_contact, whose text and clickability depend on whether the doctor offers the service and
    // how many consultations remain.
    override fun onChatIsOpen(isOpen: Boolean) {
        if (isOpen) {
            view!!.ll_msg.visibility = View.VISIBLE
            view!!.tv_contact.visibility = View.GONE
        } else {
            if (ChatGlobal.isOpenService) {
                //医生开通问诊服务
                if (ChatGlobal.count > 0) {
                    // With count 3 the banner shows the three remaining consultations; at 0 it
                    // shows the per-consult price instead.
                    view!!.tv_contact.text = "剩余${ChatGlobal.count}次图文咨询  立即咨询"
                } else {
                    view!!.tv_contact.text = "向医生发起图文咨询 ￥${ChatGlobal.price}元/次"
                }
                view!!.tv_contact.isClickable = true
                view!!.tv_contact.setBackgroundResource(R.drawable.selector_r0_btn_main)
            } else {
                //医生没开通问诊服务
                view!!.tv_contact.isClickable = false
                // Combined with isClickable false and the gray background, the banner stops
                // reacting to taps in this state.
                view!!.tv_contact.text = "医生暂未开通图文咨询"
                view!!.tv_contact.setBackgroundColor(Color.parseColor("#808080"))
            }
            view!!.ll_msg.visibility = View.GONE
            view!!.ll_menu.visibility = View.GONE
            view!!.tv_contact.visibility = View.VISIBLE
        }
    }

    private val clickListener = object : OnMultiClickListener() {
        // Dispatches by view id; a null view does nothing.
        override fun onMultiClick(v: View?) {
            val id = v?.id
            if (v != null) {
                when (id) {
                    // Toggles between text input and voice recording
                    R.id.fl_status -> {
                        // Each tap flips the mode; entering voice mode also hides the menu, while
                        // returning to text leaves the menu as it was.
                        inputStatus = !inputStatus
                        if (inputStatus) {
                            view!!.iv_status.setImageResource(R.mipmap.icon_chat_input_keyboard)
                            view!!.et_msg.visibility = View.GONE
                            view!!.audio_button.visibility = View.VISIBLE
                            view!!.ll_menu.visibility = View.GONE
                        } else {
                            view!!.iv_status.setImageResource(R.mipmap.icon_chat_input_video)
                            view!!.et_msg.visibility = View.VISIBLE
                            view!!.audio_button.visibility = View.GONE
                        }
                    }
                    R.id.fl_more -> {
                        // Shows the text field and menu and hides the voice button; clearing focus
                        // means the next tap on the field fires the focus listener and hides the
                        // menu again.
                        inputStatus = false
                        view!!.iv_status.setImageResource(R.mipmap.icon_chat_input_video)
                        view!!.et_msg.clearFocus()
                        view!!.et_msg.visibility = View.VISIBLE
                        view!!.audio_button.visibility = View.GONE
                        view!!.ll_menu.visibility = View.VISIBLE
                    }
                    R.id.ll_menu_pic -> {
                        // The selection callback collects the compressPath of each chosen
                        // LocalMedia in order and sends them together as one image message.
                        PhotoService.getInstance()
                            .choosePhotoFromFragment(
                                this@ChatInputFragment,
                                5,
                                object : OnCameraResultListener {
                                    override fun onCameraResult(localMedias: List<LocalMedia>) {
                                        val mImagePaths = ArrayList<String>()
                                        for (localMedia in localMedias) {
                                            mImagePaths.add(localMedia.compressPath)
                                        }
                                        LChat.messageManager?.sendImgMessage(mImagePaths)
                                    }
                                },
                                500
                            )
                    }
                    R.id.ll_menu_folder -> {
                        // Opens the record-folder picker and forwards the returned records, cast
                        // to a MutableList, as a folder message.
                        RouterManager.getInstance().openRecordFoldActivity(5) { records ->
                            LChat.messageManager?.sendFolderMessage(records as MutableList<com.evdevik.base.bean.patient.PicBean>)
                        }
                    }
                    R.id.fl_send -> {
                        // Empty input returns early; the field itself is handed to sendTextMessage
                        // along with its text.
                        val content = view!!.et_msg.text.toString()
                        if (TextUtils.isEmpty(content)) {
                            return
                        }
                        LChat.messageManager?.sendTextMessage(
                            content,
                            view!!.et_msg
                        )
                    }
                    // Opens the paid consultation page in a dialog
                    R.id.tv_contact -> {
                        // The page path with this doctor's id is stored under the "url" argument,
                        // and the dialog is shown through the child fragment manager under the tag
                        // "webDialog".
                        var dialog = DialogWebFragment()
                        var bundle = Bundle()
                        bundle.putString("url",
                            "/patient/talk/dialog.html#/?productId=P0006&doctorUserId=${ChatGlobal.doctorUserId}" +
                                    "&hideLocalNavBar=true"
                        )

                        dialog.arguments = bundle
                        dialog.show(childFragmentManager, "webDialog")
                    }

                }

            }


        }

    }

}
