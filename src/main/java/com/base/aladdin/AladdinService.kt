/*
 * The developers' floating log panel. While it runs (start), a small window over the app shows
 * the latest lines the app reports to it: statistics events and HTTP requests through the log
 * listener, request and page times through the time listener; when it does not run both
 * listeners are null and the app reports nothing. The window needs the "display over other apps"
 * permission: checkFloatPermission tells whether it is granted and showFloatDialog asks the user
 * to grant it in the system settings. dismissFloatDialog stops the panel.
 */
package com.base.aladdin

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.base.aladdin.model.TimeModel
import com.base.servicemanager.ServiceManager

class AladdinService : Service() {

    interface LogListener {
        fun event(log: String)
        fun http(log: String)
    }

    interface TimeListener {
        fun httpTime(model: TimeModel)
        fun urlTime(model: TimeModel)
    }

    companion object {
        private const val MAX_LINES = 30
        private var running: AladdinService? = null

        fun getLogListener(): LogListener? = running?.logListener

        fun getTimeListener(): TimeListener? = running?.timeListener

        fun checkFloatPermission(activity: Activity): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)

        /**
         * Starts the panel and gives the intent it was started with.
         */
        fun start(): Intent? {
            return try {
                val context = ServiceManager.getInstance().application
                val intent = Intent(context, AladdinService::class.java)
                context.startService(intent)
                intent
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Opens the system page where the user lets the app draw over other apps.
         */
        fun showFloatDialog() {
            val activity = ServiceManager.getInstance().currentActivity ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
                )
            }
        }

        fun dismissFloatDialog() {
            running?.stopSelf()
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val lines = ArrayList<String>()
    private var panel: TextView? = null

    private val logListener = object : LogListener {
        override fun event(log: String) = addLine(log)
        override fun http(log: String) = addLine(log)
    }

    private val timeListener = object : TimeListener {
        override fun httpTime(model: TimeModel) = addLine("[http ${model.time}ms] ${model.url}")
        override fun urlTime(model: TimeModel) = addLine("[page ${model.time}ms] ${model.url}")
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = this
        try {
            val view = TextView(this)
            view.setBackgroundColor(Color.argb(160, 0, 0, 0))
            view.setTextColor(Color.WHITE)
            view.textSize = 9f
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                resources.displayMetrics.heightPixels / 3,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.BOTTOM
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
            panel = view
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        running = null
        panel?.let {
            try {
                (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        panel = null
        super.onDestroy()
    }

    private fun addLine(line: String) {
        handler.post {
            lines.add(line)
            while (lines.size > MAX_LINES) {
                lines.removeAt(0)
            }
            panel?.text = lines.joinToString("\n")
        }
    }
}
