/*
 * Turns remote audio clips into text one at a time using Tencent Cloud flash speech recognition.
 * When idle, toTransText makes the given listener current and starts a download through
 * DownloadAudioListener; while busy it queues the url with its listener. The recognizer reports
 * back through recognizeResult, which gives text or failure to the current listener, clears the
 * busy flag isTraning and starts the oldest queued clip. The recognizer credentials are read from
 * string resources when the singleton is first built.
 */
package com.evdevik.chat.manager

import android.text.TextUtils
import com.evdevik.chat.view.AudioTransView
import com.base.servicemanager.ServiceManager
import com.base.util.LogUtils
import com.starfish.base.chat.R
import com.starfish.base.chat.util.DownloadUtils
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener
import org.json.JSONObject
import java.util.LinkedList

class AudioTransManager private constructor(): QCloudFlashRecognizerListener {
    internal var recognizer: QCloudFlashRecognizer? = null
    companion object{
        private var instance: AudioTransManager? =null
        fun getInstance():AudioTransManager{
            if (instance == null){
                instance = AudioTransManager()
            }
            return instance!!
        }
    }

    /**
     * Pending urls: new ones go to the front and are taken from the back, so queued clips run in
     * request order.
     */
    private var urls:LinkedList<String>? = null
    /**
     * Listener for each queued url, handed over when the url is dequeued; a url queued twice keeps
     * only its latest listener.
     */
    private var map:HashMap<String,AudioTransView.OnAudioTransListener?>? = null

    init {
        val resources = ServiceManager.getInstance().application.resources
        recognizer = QCloudFlashRecognizer(resources.getString(R.string.Q_CLOUD_APP_ID),
                resources.getString(R.string.Q_CLOUD_SECRET_ID),resources.getString(R.string.Q_CLOUD_SECRET_KEY))
        recognizer?.setCallback(this)
        urls = LinkedList()
        map = HashMap()
    }

    private var isTraning:Boolean = false

    private fun  downLoadAudio(url:String){
        DownloadUtils.downloadAudio(url,DownloadAudioListener(url,this))
    }

    /**
     * Listener of the clip in progress; every branch of recognizeResult reports to it.
     */
    internal var audioTransListener:AudioTransView.OnAudioTransListener? = null

    fun toTransText(url:String,listener:AudioTransView.OnAudioTransListener?){
        try{
            if (isTraning){
                urls?.addFirst(url)
                map?.put(url,listener)
                return
            }
            isTraning = true
            audioTransListener = listener
            downLoadAudio(url)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun destroy(){
        try{
            recognizer?.clear()
            map?.clear()
            instance = null
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun recognizeResult(recognizer: QCloudFlashRecognizer?, result: String?, exception: Exception?) {
        LogUtils.e("exception = ${exception?.localizedMessage?:"没有错误"}")
        try {
            when {
                exception != null -> {
                    audioTransListener?.onTransFail()
                }
                !TextUtils.isEmpty(result) -> {
                    val jsonObject = JSONObject(result)
                    val flashResult = jsonObject.getJSONArray("flash_result")
                    val firstResult = flashResult[0] as JSONObject
                    // Example: "[a]你好 世界\n" becomes "你好世界", since bracketed tags, then spaces,
                    // then newlines are removed from the first result's text.
                    var text = Regex("\\[[^\\]]+\\]").replace(firstResult.getString("text"),"")
                    text = text.replace(" ","")
                    text = text.replace("\n","")
                    audioTransListener?.onTransSuccess(text)
                }
                else -> {
                    audioTransListener?.onTransFail()
                }
            }
            // Cleared before dequeuing so the following toTransText call starts the next download
            // instead of queuing the url again.
            isTraning = false
            if (!urls.isNullOrEmpty()){
                val url = urls?.removeLast()!!
                toTransText(url,map?.get(url))
                map?.remove(url)
            }
        }catch (e:Exception){
            // A malformed result, such as a missing flash_result array, is reported as a failure
            // and the queue still advances.
            e.printStackTrace()
            isTraning = false
            audioTransListener?.onTransFail()
            if (!urls.isNullOrEmpty()){
                val url = urls?.removeLast()!!
                toTransText(url,map?.get(url))
                map?.remove(url)
            }
        }
    }

}
