/*
 * Stacks an AudioPlayView above an AudioTransView in one vertical row for a chat voice message.
 * setData has to run before the row is shown. It aligns the row and both children to the end when
 * dialogueSource is "patient" and to the start otherwise, then passes the same ChatBean to both
 * children. Long-click and transcription requests go only to the child that handles them.
 */
package com.evdevik.chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.evdevik.base.bean.chat.ChatBean

class AudioItemView(context: Context) : LinearLayout(context) {

    private var audioPlayView: AudioPlayView? = null
    private var audioTransView: AudioTransView? = null


    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        audioPlayView = AudioPlayView(getContext())
        addView(audioPlayView)

        audioTransView = AudioTransView(getContext())
        addView(audioTransView)
    }

    fun setData(data: ChatBean) {
        val isRight = "patient" == data.dialogueSource
        gravity = if (isRight) Gravity.END else Gravity.START

        audioPlayView?.apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = if (isRight) Gravity.END else Gravity.START
            }
        }
        audioTransView?.apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = if (isRight) Gravity.END else Gravity.START
            }
        }

        audioPlayView?.setData(data)
        audioTransView?.setData(data)
    }

    /**
     * Only the play bubble gets the listener; the transcription area below it gets none. Passing
     * null clears the listener.
     */
    fun setAudioLongClick(l: View.OnLongClickListener?) {
        audioPlayView?.apply {
            setOnLongClickListener(l)
        }
    }

    fun beginTrans() {
        audioTransView?.beginTrans()
    }


}
