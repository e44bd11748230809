/*
 * Implements a hold-to-record button for voice messages, built on RecordManager. ACTION_DOWN
 * checks the microphone permission and posts MSG_AUDIO_PREPARED. The handler then starts
 * recording, shows AudioRecordDialog and starts a thread that adds 100 ms to mTime while
 * isRecordering holds. Dragging outside the button toggles between the recording and cancel
 * states, and lifting the finger stops the recorder. The recorder's result listener then either
 * hands the file and mTime to AudioFinishRecorderListener or deletes the file, depending on
 * isRecordSuccess, and finally calls reset.
 */
package com.evdevik.chat.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Button
import com.evdevik.base.BaseApplication
import com.evdevik.base.dialog.TipsDialog
import com.evdevik.base.util.LogUtils
import com.evdevik.chat.R
import com.evdevik.chat.dialog.AudioRecordDialog
import com.evdevik.chat.util.ChatUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import java.io.File
import java.util.Locale

class AudioRecordButton(context: Context, attrs: AttributeSet) : Button(context, attrs) {

    private var mListener: AudioFinishRecorderListener? = null

    private var STATE_NORMAL = 1

    private var STATE_RECORDERING = 2

    private var STATE_WANT_TO_CALCEL = 3

    private var mCurState = STATE_NORMAL

    /**
     * How many pixels the finger may move above the top edge or below the bottom edge before the
     * gesture counts as cancel; sideways there is no margin.
     */
    private var DISTANCE_Y_CANCEL = 100

    @Volatile
    private var isRecordering = false

    /**
     * Set only on a normal release after at least one second, or when the 60 s limit fires. The
     * result listener reads it to decide whether to keep or delete the file.
     */
    private var isRecordSuccess = false

    /**
     * True only after a down event with microphone permission; an up event without it just resets.
     */
    private var mReady: Boolean = false

    private var audioDialog: AudioRecordDialog? = null

    private var tipsDialog: TipsDialog? = null

    private var recordManager: RecordManager? = null

    @Volatile
    private var mTime: Int = 0

    @Volatile
    private var mTimerThread: Thread? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Stops scrolling parents from intercepting the gesture, so dragging up or down to cancel
        // does not get taken over by the parent.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        mListener = listener
    }

    interface AudioFinishRecorderListener {
        fun onFinish(audioFile: File,duration:Int)
    }


    init {
        audioDialog = AudioRecordDialog(context as Activity?)
        recordManager = RecordManager.getInstance()
        initRecord()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initRecord()
    }

    override fun onDetachedFromWindow() {
        recordManager?.setRecordSoundSizeListener(null)
        recordManager?.setRecordResultListener(null)
        recordManager?.setRecordFftDataListener(null)
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            val action = event.action
            val x = event.x.toInt()
            val y = event.y.toInt()
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Without permission, the request is made and recording does not start for
                    // this press.
                    if (!AndPermission.hasPermissions(context, Permission.Group.MICROPHONE)){
                        ChatUtils.checkRecordPermission(context as Activity)
                        return super.onTouchEvent(event)
                    }
                    mReady = true
                    wellPrepared()
                    // isRecordering is still false here because the prepared message is handled
                    // later. So only mCurState changes, and the dialog is not switched.
                    changeState(STATE_RECORDERING)
                }
                MotionEvent.ACTION_MOVE -> if (isRecordering) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CALCEL)
                    } else {
                        changeState(STATE_RECORDERING)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!mReady) {
                        reset()
                        return super.onTouchEvent(event)
                    }
                    // A cancelled press is handled before the length check, so no too-short tip
                    // appears. Stopping without setting isRecordSuccess makes the result listener
                    // delete the file.
                    if (mCurState == STATE_WANT_TO_CALCEL) {
                        audioDialog?.dismiss()
                        recordManager?.stop()
                    } else if (mTime < 1000) {
                        if (tipsDialog == null){
                            tipsDialog = TipsDialog(context as Activity?).setData(R.mipmap.icon_tips_dialog_notice, "说话时间太短")
                        }
                        tipsDialog?.show()
                        recordManager?.stop()
                        mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 500)
                    } else if (mCurState == STATE_RECORDERING) {
                        audioDialog?.dismiss()
                        recordManager?.stop()
                        isRecordSuccess = true
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
        return super.onTouchEvent(event)
    }

    private fun initRecord() {
        val recordManager: RecordManager = RecordManager.getInstance()
        recordManager.init(BaseApplication.getApp(), false)
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3)
        recordManager.changeRecordConfig(RecordManager.getInstance().recordConfig.setSampleRate(16000))
        recordManager.changeRecordConfig(RecordManager.getInstance().recordConfig.setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT))
        // Files go to a Record folder under the app cache directory and are recorded as 16 kHz,
        // 16-bit PCM encoded to MP3.
        val filePath: String = String.format(Locale.getDefault(), "%s/Record/", this.context.cacheDir)
        recordManager.changeRecordDir(filePath)
        recordManager.setRecordSoundSizeListener {
        }
        recordManager.setRecordResultListener {
            file ->
            try {
                if (isRecordSuccess){
                    LogUtils.e("录音 成功 ${file.absolutePath}")
                    mListener?.onFinish(file,mTime)
                }else{
                    // Recording was cancelled or too short, discard the file
                    LogUtils.e("录音 取消 删除")
                    if (file.exists()) {
                        file.delete()
                    }
                }
                // reset clears isRecordering, which ends the timer thread's loop.
                reset()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
        // FFT frames feed the dialog's waveform while recording runs.
        recordManager.setRecordFftDataListener { data -> audioDialog?.setWaveData(data) }
    }

    private fun reset() {
        isRecordering = false
        mReady = false
        mTime = 0
        changeState(STATE_NORMAL)
    }

    private fun wantToCancel(x: Int, y: Int): Boolean {
        // For example, y = -150 cancels while y = -80 still records; any x left of 0 or past width
        // cancels.
        return x < 0 || x > width || y < -DISTANCE_Y_CANCEL || y > height + DISTANCE_Y_CANCEL
    }

    private fun changeState(state: Int) {
        // Calls that repeat the current state are ignored, so ACTION_MOVE updates the dialog only
        // when the state actually changes.
        if (mCurState != state) {
            mCurState = state
            if (state == STATE_NORMAL) {
                audioDialog?.reset()
            } else if (state == STATE_RECORDERING) {
                if (isRecordering) {
                    audioDialog?.recording()
                }
            } else if (state == STATE_WANT_TO_CALCEL) {
                audioDialog?.wantToCancel()
            }
        }
    }

    private val MSG_AUDIO_PREPARED = 0x110

    private val MSG_CURRENT_TIME = 0x111

    private val MSG_DIALOG_DISMISS = 0x112

    private val MSG_COUNT_DOWN_DONE = 0x113

    fun wellPrepared() {
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED)
    }

    /**
     * The handler is bound to the looper of the thread that builds the view. So the recorder
     * start, dialog calls and flag changes in handleMessage run there rather than on the timer
     * thread.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_AUDIO_PREPARED) {

                recordManager?.start()
                audioDialog?.show()
                isRecordering = true
                isRecordSuccess = false
                // Each start launches a new timer thread, which runs while isRecordering stays
                // true and it is still the current timer thread.
                mTime = 0
                mTimerThread = Thread(mUpdateCurTimeRunnable)
                mTimerThread?.start()
            } else if (msg.what == MSG_DIALOG_DISMISS) {
                audioDialog?.dismiss()
            } else if (msg.what == MSG_COUNT_DOWN_DONE) {
                recordManager?.stop()
                audioDialog?.dismiss()
                isRecordSuccess = true
            }
        }
    }

    // Counts the recording time and stops the recording automatically after 60 seconds
    private val mUpdateCurTimeRunnable: Runnable= Runnable {
        while (isRecordering && Thread.currentThread() == mTimerThread){
            try {
                Thread.sleep(100)
                if (!isRecordering || Thread.currentThread() != mTimerThread) break
                mTime += 100
                // Exact equality works because mTime grows from 0 in steps of 100. The 600th tick
                // reaches 60000 and posts MSG_COUNT_DOWN_DONE once.
                if (mTime == 60 * 1000){
                    mHandler.sendEmptyMessage(MSG_COUNT_DOWN_DONE)
                }
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }


}
