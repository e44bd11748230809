/*
 * Drives the chat input bar: switching between the text box and the voice record button, opening
 * the more menu, picking photos and sending text through UChat.messageManager. onLazyLoad
 * registers the close listener and wires every tappable view to one shared click listener.
 * onDestroyView removes that registration and clears all RecordManager listeners. inputStatus is
 * the only state kept, and the text watcher keeps exactly one of the send and more buttons
 * visible.
 */
package com.evdevik.chat.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.util.PermissionUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.R
import com.evdevik.chat.UChat
import com.evdevik.chat.listener.OnChatIsCloseListener
import com.evdevik.chat.present.ChatPresent
import com.evdevik.chat.view.AudioRecordButton
import com.base.photo.PhotoService
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import com.zlw.main.recorderlib.RecordManager

import kotlinx.android.synthetic.main.fragment_chat_input.view.*

import java.io.File
import java.util.ArrayList

class UChatInputFragment : BaseLazyFragment<ChatPresent>(), OnChatIsCloseListener {

    override fun getLayoutId(): Int = R.layout.fragment_chat_input
    /**
     * True while the record button replaces the text box; only a tap on fl_status flips it.
     */
    private var inputStatus: Boolean = false

    /**
     * All five RecordManager listeners are set to null here, along with the close-listener
     * registration made in onLazyLoad.
     */
    override fun onDestroyView() {
        super<BaseLazyFragment>.onDestroyView()
        UChat.unregisterChatIsCloseListener(this)
        RecordManager.getInstance().setRecordDataListener(null)
        RecordManager.getInstance().setRecordFftDataListener(null)
        RecordManager.getInstance().setRecordResultListener(null)
        RecordManager.getInstance().setRecordSoundSizeListener(null)
        RecordManager.getInstance().setRecordStateListener(null)
    }

    override fun onLazyLoad() {
        UChat.registerChatIsCloseListener(this)
        // Gaining focus in the text box hides the more menu, so typing and the menu are not shown
        // together.
        requireView().et_msg.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && requireView().ll_menu.visibility == View.VISIBLE) {
                requireView().ll_menu.visibility = View.GONE
            }
        }
        requireView().et_msg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // An empty box shows fl_more and hides fl_send; any text swaps them, so exactly one of
            // the two is visible.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    requireView().fl_more.visibility = View.VISIBLE
                    requireView().fl_send.visibility = View.GONE
                } else {
                    requireView().fl_more.visibility = View.GONE
                    requireView().fl_send.visibility = View.VISIBLE
                }
            }
        })

        requireView().audio_button.setAudioFinishRecorderListener(object : AudioRecordButton.AudioFinishRecorderListener {
            override fun onFinish(file: File, duration: Int) {
            }
        })

        (activity as BaseActivity<*>).setInputView(requireView().fl_send)

        // One OnMultiClickListener serves all five views and branches on view id; ll_menu has no
        // branch, so a tap on it does nothing.
        requireView().ll_menu_pic.setOnClickListener(clickListener)
        requireView().ll_menu.setOnClickListener(clickListener)
        requireView().fl_send.setOnClickListener(clickListener)
        requireView().fl_more.setOnClickListener(clickListener)
        requireView().fl_status.setOnClickListener(clickListener)

        // INVISIBLE keeps the folder entry's space in the menu, while GONE removes the contact
        // view from the layout.
        requireView().ll_menu_folder.visibility = View.INVISIBLE

        requireView().tv_contact.visibility = View.GONE


    }


    /**
     * A property initialised with the instance, so it already exists when onLazyLoad hands it to
     * the views.
     */
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.fl_status -> {
                    //转换 语音/文本 输入
                    inputStatus = !inputStatus
                    if (inputStatus) {
                        requireView().iv_status.setImageResource(R.mipmap.icon_chat_input_keyboard)
                        requireView().et_msg.visibility = View.GONE
                        requireView().audio_button.visibility = View.VISIBLE
                        requireView().ll_menu.visibility = View.GONE
                    } else {
                        requireView().iv_status.setImageResource(R.mipmap.icon_chat_input_video)
                        requireView().et_msg.visibility = View.VISIBLE
                        requireView().audio_button.visibility = View.GONE
                    }
                }
                R.id.fl_more -> {
                    // Opens the menu in text mode with the box shown but unfocused and the record
                    // button hidden; inputStatus is set back to text mode.
                    inputStatus = false
                    requireView().iv_status.setImageResource(R.mipmap.icon_chat_input_video)
                    requireView().et_msg.clearFocus()
                    requireView().et_msg.visibility = View.VISIBLE
                    requireView().audio_button.visibility = View.GONE
                    requireView().ll_menu.visibility = View.VISIBLE
                }
                R.id.ll_menu_pic -> {
                    // The picker opens only once camera permission is granted; each chosen item's
                    // compressPath is collected and all paths go to sendImgMessage in one call.
                    PermissionUtils.checkCameraPermissions(activity) {
                        PhotoService.getInstance().choosePhotoFromFragment(this@UChatInputFragment, 5, object : OnCameraResultListener {
                            override fun onCameraResult(localMedias: List<LocalMedia>) {
                                val paths: ArrayList<String> = ArrayList()
                                for (tmp in localMedias) {
                                    paths.add(tmp.compressPath)
                                }
                                UChat.messageManager?.sendImgMessage(paths)
                            }

                        }, 500)
                    }
                }
                R.id.fl_send -> {
                    val content = requireView().et_msg.text.toString()
                    // An empty box sends nothing; the EditText itself is passed to sendTextMessage
                    // along with its text.
                    if (TextUtils.isEmpty(content)) return
                    UChat.messageManager?.sendTextMessage(content, requireView().et_msg)
                }
            }
        }

    }

    override fun onChatIsOpen(isOpen: Boolean) {
    }
}
