/*
 * Floating box shown while a voice message is being recorded. In the recording state it shows a
 * live waveform drawn from the recorder's FFT frames (setWaveData, which may be called from the
 * recorder's thread) above "手指上滑，取消发送"; in the cancel state, while the finger is dragged
 * off the button, it shows a notice icon above "松开手指，取消发送" on red. reset() returns to the
 * recording look with an empty waveform. Touches outside do not close it; the record button does.
 */
package com.evdevik.chat.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.util.DisplayUtils
import com.evdevik.chat.R

class AudioRecordDialog(activity: Activity?) : BaseDialog(activity) {

    private var waveView: WaveView? = null
    private var ivCancel: ImageView? = null
    private var tvTips: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_audio_record
    }

    override fun initDialog(view: View) {
        dialog?.setWidthHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ?.setCancelable(false)
            ?.setCanceledOnTouchOutside(false)
            ?.setDimAmount(0f)
        ivCancel = view.findViewById(R.id.iv_audio_cancel)
        tvTips = view.findViewById(R.id.tv_audio_tips)
        waveView = WaveView(view.context)
        view.findViewById<FrameLayout>(R.id.fl_audio_wave).addView(
            waveView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun recording() {
        waveView?.visibility = View.VISIBLE
        ivCancel?.visibility = View.GONE
        tvTips?.text = "手指上滑，取消发送"
        tvTips?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun wantToCancel() {
        waveView?.visibility = View.GONE
        ivCancel?.visibility = View.VISIBLE
        tvTips?.text = "松开手指，取消发送"
        tvTips?.setBackgroundResource(R.drawable.shape_r8_ff5353)
    }

    fun reset() {
        recording()
        waveView?.setData(null)
    }

    fun setWaveData(data: ByteArray?) {
        waveView?.setData(data)
    }

    /**
     * Draws the magnitudes of the first BAR_COUNT FFT values as bars mirrored around the middle
     * line.
     */
    private class WaveView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = DisplayUtils.dp2px(3f).toFloat()
        }
        @Volatile
        private var data: ByteArray? = null

        fun setData(data: ByteArray?) {
            this.data = data?.copyOf()
            postInvalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val bars = BAR_COUNT
            val step = width.toFloat() / bars
            val middle = height / 2f
            val current = data
            for (i in 0 until bars) {
                val value = if (current != null && i < current.size) Math.abs(current[i].toInt()) else 0
                val half = Math.max(paint.strokeWidth / 2, value / 128f * middle)
                val x = step * i + step / 2
                canvas.drawLine(x, middle - half, x, middle + half, paint)
            }
        }

        companion object {
            private const val BAR_COUNT = 16
        }
    }
}
