/*
 * Holds an audio file and its duration; sending issues no request.
 */
package com.evdevik.chat.message

import android.content.Context

import java.io.File

class AudioMessage(val file: File?, val duration: Int) : BaseMessage() {

    override fun send(context: Context) {

    }
}
