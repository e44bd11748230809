/*
 * Plays one audio source at a time through a shared MediaPlayer and tells per-path listeners when
 * playback starts or stops. play(path, listener) records the listener under its path, then the
 * private play either stops the current clip or loads and starts the new one. Every stop path
 * resets the player, calls HornMediaUtils.unRegister and notifies the listener of the last started
 * path with false.
 */
package com.evdevik.chat.manager

import android.media.MediaPlayer
import android.text.TextUtils
import com.evdevik.chat.util.HornMediaUtils

class AudioPlayManager private constructor() {

    companion object{
        private var instance: AudioPlayManager? =null
        fun getInstance():AudioPlayManager{
            if (instance == null){
                instance = AudioPlayManager()
            }
            return instance!!
        }
    }

    private var path:String? = null

    /**
     * Listeners keyed by path; playing a path again replaces its earlier listener.
     */
    private var map: HashMap<String,OnStatusChangeListener>? = null

    private var mediaPlayer : MediaPlayer?= MediaPlayer()

    init {
        // Completion leaves the player in its completed state; reset returns it to idle so the
        // next setDataSource is accepted.
        mediaPlayer?.setOnCompletionListener {
            mediaPlayer?.reset()
            HornMediaUtils.unRegister()
            path?.let { map?.remove(it) }?.onStatusChange(false)
        }
        HornMediaUtils.init()
    }

    fun stopPlay(audioId:String){
        try {
            val url = AudioCacheManager.getInstance().getAudio(audioId)
            if (TextUtils.isEmpty(url)){
                return
            }
            // Stops only when the cached url is the last started path and has a registered
            // listener, and notifies that listener.
            if (url != null && url == path && map?.get(url) != null){
                mediaPlayer?.reset()
                HornMediaUtils.unRegister()
                path?.let { map?.remove(it) }?.onStatusChange(false)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun play(path:String,listener:OnStatusChangeListener){
        if (map == null){
            map = HashMap()
        }
        map?.put(path,listener)
        play(path)
    }

    private fun play(path:String){
        try {
            if (TextUtils.isEmpty(path)){
                return
            }
            val mediaPlayer = mediaPlayer
            if (mediaPlayer != null) {
                when {
                    // Playing the current path again just stops it; a different path stops the
                    // current one and recurses, and since the reset player is no longer playing,
                    // that call takes the start branch.
                    mediaPlayer.isPlaying -> { //  当前正在播放的url
                        mediaPlayer.reset()
                        HornMediaUtils.unRegister()
                        this.path?.let { map?.remove(it) }?.onStatusChange(false)
                        if (path != this.path) play(path)
                    }
                    else -> {
                        this.path = path
                        mediaPlayer.setDataSource(path)
                        // prepare blocks the calling thread until the source is ready; a failure
                        // lands in the catch, so no start notification is sent.
                        mediaPlayer.prepare()
                        mediaPlayer.start()
                        HornMediaUtils.register()
                        map?.get(path)?.onStatusChange(true)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            mediaPlayer?.reset()
            map?.remove(path)
        }
    }

    fun destroy(){
        try {
            mediaPlayer?.let {
                if (it.isPlaying) it.stop()
                it.release()
            }
            // Clearing the singleton makes the next getInstance build a fresh player, as a
            // released one cannot be reused.
            instance = null
            HornMediaUtils.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface OnStatusChangeListener{
        fun onStatusChange(isPlay:Boolean)
    }

}
