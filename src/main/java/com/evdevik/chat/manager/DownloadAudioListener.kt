/*
 * Download callback of one clip that AudioTransManager turns into text. When the clip has been
 * downloaded, its file is handed to the manager's flash recognizer as mp3, and the recognizer's
 * answer reaches the manager. When the download (or starting the recognition) fails, the failure
 * goes through the manager's own result handling, on the main thread, which tells the clip's
 * listener, clears the busy state and starts the next queued clip.
 */
package com.evdevik.chat.manager

import android.os.Handler
import android.os.Looper
import com.base.util.LogUtils
import com.starfish.base.chat.util.DownloadUtils
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams

class DownloadAudioListener(private val url: String, private val manager: AudioTransManager) : DownloadUtils.OnDownloadListener {

    override fun onSuccess(path: String?) {
        try {
            val params = QCloudFlashRecognitionParams.defaultRequestParams()
            params.setPath(path)
            params.setVoiceFormat("mp3")
            manager.recognizer!!.recognize(params)
        } catch (e: Exception) {
            LogUtils.e("audio recognize failed: $url")
            fail(e)
        }
    }

    override fun onFail() {
        fail(Exception("audio download failed: $url"))
    }

    private fun fail(e: Exception) {
        Handler(Looper.getMainLooper()).post {
            manager.recognizeResult(manager.recognizer, null, e)
        }
    }
}
