/*
 * Downloads the audio clip of a chat message into the app's cache, through the app's
 * com.evdevik.base.util.DownloadUtils, and reports the local file's path (or the failure) on the
 * main thread, where the players and the speech recognizer want it.
 */
package com.starfish.base.chat.util

import android.os.Handler
import android.os.Looper
import java.io.File

object DownloadUtils {

    interface OnDownloadListener {
        fun onSuccess(path: String?)
        fun onFail()
    }

    private val handler = Handler(Looper.getMainLooper())

    fun downloadAudio(url: String, listener: OnDownloadListener) {
        com.evdevik.base.util.DownloadUtils.downloadAudio(url, object : com.evdevik.base.util.DownloadUtils.OnDownloadListener {
            override fun onDownloadFailed() {
                handler.post { listener.onFail() }
            }

            override fun onDownloadStart() {
            }

            override fun onDownloadSuccess(file: File) {
                handler.post { listener.onSuccess(file.absolutePath) }
            }

            override fun onDownloading(progress: Int) {
            }
        })
    }
}
