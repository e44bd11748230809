/*
 * Switches voice playback between the loudspeaker and the earpiece using the proximity sensor.
 * init must run first to fetch the audio and sensor services. register then sends readings to
 * onSensorChanged, and unRegister stops them and dismisses the cover dialog. destroy drops the
 * services, so register does nothing until init runs again. The dialog reference is shared between
 * the sensor callback and these teardown calls.
 */
package com.evdevik.chat.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build

import com.evdevik.base.BaseApplication
import com.evdevik.base.manager.ActivityManager
import com.evdevik.chat.dialog.CoverDialog

/**
 * 扬声器和听筒播放工具类
 */
object HornMediaUtils : SensorEventListener {

    private var audioManager: AudioManager? = null
    private var proximitySensor: Sensor? = null
    private var sensorManager: SensorManager? = null
    private var coverDialog: CoverDialog? = null

    fun init() {
        audioManager = BaseApplication.getApp().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        sensorManager = BaseApplication.getApp().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    }

    fun register() {
        sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun unRegister() {
        if (coverDialog != null) {
            coverDialog!!.dismiss()
        }
        sensorManager?.unregisterListener(this)
    }

    fun destroy() {
        if (coverDialog != null) {
            coverDialog!!.dismiss()
        }
        sensorManager = null
        proximitySensor = null
        audioManager = null
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        try {
            // A null event throws here and is caught below, so that reading is skipped.
            val values = event!!.values[0]
            if (audioManager != null) {
                // A reading equal to the sensor's maximum range counts as nothing near. The cover
                // is removed, the loudspeaker is turned on and the system stream is set again to
                // its current volume.
                if (values == proximitySensor?.maximumRange) {
                    coverDialog?.dismiss()
                    audioManager!!.isSpeakerphoneOn = true
                    audioManager!!.mode = AudioManager.MODE_RINGTONE
                    audioManager!!.setStreamVolume(
                        AudioManager.STREAM_SYSTEM,
                        audioManager!!.getStreamVolume(AudioManager.STREAM_SYSTEM),
                        0
                    )
                } else {
                    // Something is near the sensor, so a new cover dialog is shown over the
                    // current activity, if there is one. Output then moves off the loudspeaker,
                    // and the voice-call stream is raised to its maximum.
                    val activity = ActivityManager.getInstance().currentActivity
                    if (activity != null) {
                        coverDialog?.dismiss()
                        coverDialog = CoverDialog(activity)
                    }
                    coverDialog?.show()
                    audioManager!!.isSpeakerphoneOn = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
                        audioManager!!.setStreamVolume(
                            AudioManager.STREAM_VOICE_CALL,
                            audioManager!!.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            0
                        )
                    } else {
                        audioManager!!.mode = AudioManager.MODE_IN_CALL
                        audioManager!!.setStreamVolume(
                            AudioManager.STREAM_VOICE_CALL,
                            audioManager!!.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            0
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
