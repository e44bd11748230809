/*
 * Shows the transcribed text of a chat voice message and stays hidden until a transcript exists.
 * setData binds a ChatBean, reads its audioId from the JSON content and picks the starting state
 * from any stored audioText. beginTrans first asks the server for saved text; if none comes back,
 * queryAudioText fetches the audio URL, passes it to AudioTransManager, then saves and shows the
 * result. setState alone sets mState and the visibility of the view and its children, and the
 * bean's audioText is kept in step with the text shown.
 */
package com.evdevik.chat.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.dialog.TipsDialog
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.util.AppUtils
import com.evdevik.chat.R
import com.evdevik.chat.dialog.ChatMenuPop
import com.evdevik.chat.manager.AudioTransManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class AudioTransView : LinearLayout {

    companion object {
        internal const val NORMAL_STATE = 1
        private const val TRANSING_STATE = 2
        internal const val SUCCESS_STATE = 3
    }

    private var progress_bar: ProgressBar?
    internal var tv_content: TextView?
    private var ll_success: LinearLayout?
    internal var data: ChatBean?=null
    /**
     * Set by setData, so setData must run before beginTrans or the requests carry an empty id.
     */
    private var audioId = ""
    /**
     * Guards beginTrans, so repeated taps while a request is in flight start nothing new.
     */
    private var mState = NORMAL_STATE
    internal var tipsDialog:TipsDialog?=null

    constructor(context: Context) : super(context) {

        // Attaching to this view makes the layout's children its own, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.view_audio_trans, this, true)
        progress_bar = findViewById(R.id.progress_bar)
        tv_content = findViewById(R.id.tv_content)
        ll_success = findViewById(R.id.ll_success)
    }


    fun setData(data: ChatBean) {
        this.data = data
        if (TextUtils.isEmpty(data.audioText)) {
            setState(NORMAL_STATE)
        } else {
            setState(SUCCESS_STATE)
            tv_content?.text = data.audioText
        }
        audioId = JSON.parseObject(data.content)?.getString("audioId") ?: ""
        // The first menu title copies the shown text; any other title clears the bean's text and
        // hides the view, so a later beginTrans fetches it again. The listener returns false, so
        // the long click is reported as not consumed.
        setOnLongClickListener {
            ChatMenuPop.show(context,it, arrayListOf("复制","收起")){ position, menuItem ->
                try {
                    if (menuItem.title == "复制") {
                        AppUtils.copyClip(tv_content?.text.toString())
                    } else {
                        data.audioText=""
                        setState(NORMAL_STATE)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                true
            }
            false
        }
    }

    fun beginTrans() {
        // Only the hidden state starts a request; the transcribing and success states ignore the
        // call.
        if (mState == NORMAL_STATE) {
            setState(TRANSING_STATE)
            HttpChatServiceManager.getInstance().getAudioTextByAudioId(audioId,1, object : IHttpView {
                override fun onSuccess(type: Int, result: HttpResult<*>?) {
                    val obj = result?.data as JSONObject?
                    if (!TextUtils.isEmpty(obj?.getString("audioText"))) {
                        val audioText = obj?.getString("audioText")
                        setState(SUCCESS_STATE)
                        data?.audioText=audioText
                        tv_content?.text = audioText
                    } else {
                        // No stored text yet: fetch the audio and transcribe it
                        queryAudioText()
                    }
                }

                override fun onError(type: Int, e: Throwable?) {
                    setState(NORMAL_STATE)
                }

            })
        }
    }

    private fun queryAudioText(){
        HttpChatServiceManager.getInstance().getAudioByAudioId(audioId,1, object : IHttpView {
            override fun onSuccess(type: Int, result: HttpResult<*>?) {
                val obj = result?.data as JSONObject?
                if (obj == null) setState(NORMAL_STATE)
                obj?.apply {
                    // Inside apply, getString reads from the fetched object, so the audio URL
                    // comes from the server reply.
                    AudioTransManager.getInstance().toTransText(getString("audioUrl"), object : OnAudioTransListener {
                        override fun onTransSuccess(content: String) {
                            setState(SUCCESS_STATE)
                            // Saving the text means the next beginTrans finds it through
                            // getAudioTextByAudioId and skips transcription.
                            saveAudioText(content)
                            data?.audioText=content
                            tv_content?.text = content
                        }

                        override fun onTransFail() {
                            setState(NORMAL_STATE)
                            // The dialog is built once and reused on later failures.
                            if(tipsDialog==null){
                                tipsDialog=TipsDialog(context as Activity)
                                    .setData(R.mipmap.icon_tips_dialog_error, "转换文字失败")
                            }
                            tipsDialog?.show()
                        }

                    })
                }
            }

            override fun onError(type: Int, e: Throwable?) {
                setState(NORMAL_STATE)
            }

        })
    }

    internal fun saveAudioText(text: String) {
        val obj = JSONObject()
        obj.put("audioId", audioId)
        obj.put("audioText", text)
        HttpChatServiceManager.getInstance().saveAudioText(obj,1,null)
    }


    /**
     * NORMAL hides the whole view. TRANSING shows only the progress bar and SUCCESS shows the text
     * and the success row, so each state switches the three children together.
     */
    internal fun setState(state: Int) {
        mState = state
        if (state == NORMAL_STATE) {
            visibility = View.GONE
        } else if (state == TRANSING_STATE) {
            visibility = View.VISIBLE
            progress_bar?.visibility = View.VISIBLE
            tv_content?.visibility = View.GONE
            ll_success?.visibility = View.GONE
        } else if (state == SUCCESS_STATE) {
            visibility = View.VISIBLE
            progress_bar?.visibility = View.GONE
            tv_content?.visibility = View.VISIBLE
            ll_success?.visibility = View.VISIBLE
        }
    }

    /**
     * Filled in by queryAudioText and passed to AudioTransManager.toTransText, which reports
     * either the text or a failure.
     */
    interface OnAudioTransListener {
        fun onTransSuccess(content: String)

        fun onTransFail()
    }
}
