/*
 * Keeps the app's error log. init installs a handler for uncaught exceptions that writes the
 * crash (time, thread, stack trace) to the log before the previous handler ends the process;
 * uploadOtherLog writes other problems (slow requests, errors caught on a screen) with a title.
 * Each entry is one block in files/catch_log/<appId>.log of the application, tagged with the id
 * init was given for its kind, so the log can be handed on to the log backend; in debug mode the
 * entries are printed to logcat as well.
 */
package com.base.exceptionlog.log

import android.app.Application
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CatchService private constructor() {

    companion object {
        private const val TAG = "CatchService"
        private val sInstance: CatchService by lazy { CatchService() }

        fun getInstance(): CatchService = sInstance
    }

    private var logFile: File? = null
    private var crashId = 0
    private var anrId = 0
    private var nativeId = 0
    private var otherId = 0
    private var debug = false

    /**
     * The four ids tag the entries of each kind: Java crashes, ANRs, native crashes and the
     * others. A second call only replaces the settings.
     */
    fun init(
        application: Application,
        appId: String,
        crashId: Int,
        anrId: Int,
        nativeId: Int,
        otherId: Int,
        debug: Boolean
    ) {
        val first = logFile == null
        this.crashId = crashId
        this.anrId = anrId
        this.nativeId = nativeId
        this.otherId = otherId
        this.debug = debug
        logFile = File(File(application.filesDir, "catch_log"), "$appId.log")
        if (first) {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                write(this.crashId, "crash in ${thread.name}", stackTrace(throwable))
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    fun uploadOtherLog(title: String, content: String) {
        write(otherId, title, content)
    }

    /**
     * The stack trace of a throwable as text, for the content of a log entry.
     */
    fun stackTrace(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }

    @Synchronized
    private fun write(id: Int, title: String, content: String) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        val entry = "[$id] $time $title\n$content\n\n"
        if (debug) {
            Log.e(TAG, entry)
        }
        val file = logFile ?: return
        try {
            file.parentFile?.mkdirs()
            file.appendText(entry)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
