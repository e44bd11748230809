/*
 * Shows one chat voice message as a bubble whose width follows the clip length, and plays the clip
 * on tap. setData inflates the patient or doctor layout only when the side changes. initData then
 * reads audioId and duration from the JSON content and sets the text, width, icon and unread dot.
 * A tap plays the file cached by AudioCacheManager if there is one; otherwise downloadAudioInfo
 * fetches the audio URL, downloads the file and plays it. The tap path and the download callbacks
 * share isDownloading and the progress bar.
 */
package com.evdevik.chat.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.evdevik.base.util.DisplayUtils
import com.starfish.base.chat.util.DownloadUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.chat.R
import com.evdevik.chat.manager.AudioCacheManager
import com.evdevik.chat.manager.AudioPlayManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class AudioPlayView(context : Context) : LinearLayout(context) {

    /**
     * The view must be built with an Activity context, because the screen width is read through a
     * cast to Activity. The bubble may use whatever width is left after 114 dp and 60 dp are
     * subtracted.
     */
    private val MAX_WIDTH = DisplayUtils.getScreenWidth(context as Activity?) - DisplayUtils.dp2px(114f) - DisplayUtils.dp2px(60f)
    private val MIN_WIDTH = DisplayUtils.dp2px(55f)

    private var data: ChatBean? = null

    private var linearLayout: LinearLayout? = null
    private var unreadPoint: TextView? = null
    private var progressBar: ProgressBar? = null
    private var imageView: ImageView? = null
    private var textView: TextView? = null


    @JvmField
    var audioId : String? = null

    private var isDownloading  = false

    fun setData(data: ChatBean) {
        try {
            // The layout is rebuilt only when the sender side differs from the last bound message,
            // so a reused view keeps its inflated children for same-side messages. On the first
            // call the previous value is null. Any parse failure in initData is caught here, and
            // the previous content stays on screen.
            if (data.dialogueSource != this.data?.dialogueSource){
                this.data = data
                initView()
            }
            this.data = data
            initData()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private fun initView(){
        removeAllViews()

        if ("patient" == data?.dialogueSource){
            LayoutInflater.from(getContext()).inflate(R.layout.item_chat_audio_patient, this, true)
        }else{
            LayoutInflater.from(getContext()).inflate(R.layout.item_chat_audio_doctor, this, true)
        }

        linearLayout = findViewById(R.id.linearLayout)
        unreadPoint = findViewById(R.id.unread_point)
        progressBar = findViewById(R.id.progressBar)
        imageView = findViewById(R.id.imageView)
        textView = findViewById(R.id.textView)
    }

    private fun initData(){
        data?.apply {
            audioId = JSON.parseObject(content).getString("audioId")
            val duration: String = JSON.parseObject(content).getString("duration")
            // duration is in milliseconds and is cut down by integer division, so "15999" shows as
            // 15″.
            val seconds = duration.toInt() / 1000
            textView?.apply {
                text = seconds.toString() + "″"
            }

            // Bubble width grows with the duration (60 s spans the full range), capped at MAX_WIDTH
            val lineWidth = seconds * (MAX_WIDTH - MIN_WIDTH) / 60
            linearLayout?.layoutParams?.apply {
                // For example, a 30 s clip gets MIN_WIDTH plus half the range, a 60 s clip reaches
                // exactly MAX_WIDTH, and anything longer is capped there.
                width = if ((MIN_WIDTH + lineWidth) > MAX_WIDTH){ MAX_WIDTH }else{  (MIN_WIDTH + lineWidth) }
            }

            if ("patient" == dialogueSource){
                imageView?.apply {
                    setImageResource(R.mipmap.icon_chat_audio_item_right3)
                }
                textView?.apply {
                    setTextColor(Color.parseColor("#ffffff"))
                }
            }else{
                imageView?.apply {
                    setImageResource(R.mipmap.icon_chat_audio_item_left3)
                }
                textView?.apply {
                    setTextColor(Color.parseColor("#333333"))
                }
                // The unread dot shows only on doctor-side messages whose opened flag is exactly
                // false; null or true hides it.
                unreadPoint?.visibility = if (this@AudioPlayView.data?.opened != false) GONE else VISIBLE
            }
        }

        setOnClickListener(object : OnMultiClickListener(){
            override fun onMultiClick(v : View) {
                // A non-empty cached path for audioId is played at once; otherwise the clip is
                // fetched.
                if (!TextUtils.isEmpty(AudioCacheManager.getInstance().getAudio(audioId))){
                    playAudio(AudioCacheManager.getInstance().getAudio(audioId))
                }else{
                    downloadAudioInfo()
                }
            }
        })
    }

    private fun downloadAudioInfo(){
        // Taps made while a fetch is running are ignored.
        if (isDownloading) return
        setDownloadState(true)
        // For an unopened message from the other side, the server is told the message was opened
        // and the local flag is set. Because the flag is set locally, rebinding this same ChatBean
        // keeps the dot hidden.
        if (data?.opened != true && "patient" != data?.dialogueSource){
            HttpChatServiceManager.getInstance().openMultimediaRecord(data?.dialogueId?:"", 1, null)
            data?.opened = true
        }
        HttpChatServiceManager.getInstance().getAudioByAudioId(audioId?:"",1,object : IHttpView{
            override fun onSuccess(type: Int, result: HttpResult<*>?) {
                // The response data is cast to a fastjson JSONObject that holds audioUrl; a null
                // result skips the download.
                val data = result?.data as JSONObject?
                data?.apply {
                    DownloadUtils.downloadAudio(this.getString("audioUrl"), object : DownloadUtils.OnDownloadListener {
                        override fun onSuccess(path: String?) {
                            setDownloadState(false)
                            playAudio(path)
                        }

                        override fun onFail() {
                            setDownloadState(false)
                        }
                    })
                }
            }

            override fun onError(type: Int, e: Throwable?) {
                // Only the guard is cleared, so a later tap can retry.
                isDownloading = false
            }
        })
    }

    /**
     * Each status change first swaps in that side's animation drawable, so the cast below yields
     * an AnimationDrawable. true starts the frames; false stops them and restores the static icon.
     */
    fun playAudio(path: String?) {
        AudioPlayManager.getInstance().play(path ?: "", object : AudioPlayManager.OnStatusChangeListener{
            override fun onStatusChange(isPlay: Boolean) {
                try {
                    if ("patient" == data?.dialogueSource){
                        imageView?.setImageResource(R.drawable.anim_audio_play_right)
                    }else{
                        imageView?.setImageResource(R.drawable.anim_audio_play_left)
                    }
                    val animationDrawable: AnimationDrawable? = imageView?.drawable as AnimationDrawable?
                    if (isPlay) {
                        animationDrawable?.start()
                    } else {
                        animationDrawable?.stop()
                        if ("patient" == data?.dialogueSource){
                            imageView?.setImageResource(R.mipmap.icon_chat_audio_item_right3)
                        }else{
                            imageView?.setImageResource(R.mipmap.icon_chat_audio_item_left3)
                        }
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    fun setDownloadState(state : Boolean){
        try {
            // The unread dot is hidden whether the state turns on or off.
            isDownloading = state
            progressBar?.visibility = if (state) VISIBLE else GONE
            unreadPoint?.visibility = GONE
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

}
