/*
 * Finds voice clips already kept on the device. A clip is kept in the app's audio cache folder
 * (cacheDir/Record/, where downloaded clips go) under its audio id, "<audioId>.mp3"; getAudio
 * returns that file's path when it is there, so the clip can be played without downloading it
 * again, and null otherwise.
 */
package com.evdevik.chat.manager

import android.text.TextUtils
import com.evdevik.base.BaseApplication
import java.io.File

class AudioCacheManager private constructor() {

    companion object {
        private var instance: AudioCacheManager? = null
        fun getInstance(): AudioCacheManager {
            if (instance == null) {
                instance = AudioCacheManager()
            }
            return instance!!
        }
    }

    fun getAudio(audioId: String?): String? {
        if (TextUtils.isEmpty(audioId)) {
            return null
        }
        val file = File(BaseApplication.getApp().cacheDir, "Record/$audioId.mp3")
        return if (file.exists() && file.length() > 0) file.absolutePath else null
    }
}
