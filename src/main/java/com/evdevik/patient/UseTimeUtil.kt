/*
 * Measures how long the app stays in the foreground and reports it as a userTime event. One shared
 * instance keeps a running millisecond total in SPUtils under USE_TIME: TimeRun adds elapsed time
 * every 30 seconds while activities are visible, and StopTimeRun, posted when the current activity
 * stops, ends the session if nothing restarts within the given delay, reporting the total and
 * zeroing it. Lifecycle callbacks registered by startStatistics drive both runnables, with isStart
 * tracking visibility and isNew marking that the next start begins a fresh session.
 */
package com.evdevik.patient

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import com.evdevik.base.BaseApplication
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.manager.ActivityManager
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.patient.activity.MainActivity

//记录30S使用时间
class UseTimeUtil {
    /**
     * Start of the interval not yet added to USE_TIME; moved to now after each accumulation.
     */
    private var startTIme: Long = System.currentTimeMillis()
    private var timeRunnable: TimeRun? = null
    private var handler: Handler? = null
    private var stopTimeRunnable: StopTimeRun? = null
    private var isNew = false
    private var isStart = false
    /**
     * Zeros the stored total right after reading it so a later call does not report the same time,
     * and sets isNew so the next activity start restarts the 30 s timer.
     */
    private fun uploadUseTime() {
        val time = SPUtils.getLong(USE_TIME, 1).toInt()
        SPUtils.setLong(USE_TIME, 0)
        if (time > 0) {
            DCUtils.onEvent(DCEvent.userTime, DCEvent.v0000, HashMap<String, String>().apply {
                put("duration", time.toString())
            })
        }
        isNew = true
    }

    inner class TimeRun : Runnable {
        override fun run() {
            // Example: a stored 60000 with startTIme 30000 ms ago gives 90000; startTIme then
            // moves to now so the next tick adds only new time.
            SPUtils.setLong(USE_TIME, SPUtils.getLong(USE_TIME, 0) + System.currentTimeMillis() - startTIme)
            startTIme = System.currentTimeMillis()
            // After a session has been uploaded the chain stops here instead of rescheduling
            // itself.
            if (isNew) {
                return
            }
            timeRunnable?.run {
                handler?.postDelayed(this, 30 * 1000L)
            }

        }
    }

    inner class StopTimeRun : Runnable {
        override fun run() {
            // isStart still false means no activity started during the delay, so the session is
            // treated as over.
            if (!isStart) {
                timeRunnable?.run {
                    handler?.removeCallbacks(this)
                }
                uploadUseTime()
            }
        }
    }
    //开始记录
    fun startStatistics(stopUseTimeForNew: Long) {
        BaseApplication.getApp()
            .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityStarted(activity: Activity) {
                    LogUtils.d("页面resume$activity")
                    val wasStarted = isStart
                    isStart = true
                    // A start within the delay cancels the pending stop, so a short trip away
                    // keeps the same session running.
                    stopTimeRunnable?.run {
                        handler?.removeCallbacks(this)
                    }
                    if (isNew) {
                        isNew = false
                        startTIme = System.currentTimeMillis()
                        timeRunnable?.run {
                            handler?.postDelayed(this, 30 * 1000L)
                        }
                    } else if (!wasStarted) {
                        startTIme = System.currentTimeMillis()
                        timeRunnable?.run {
                            handler?.postDelayed(this, 30 * 1000L)
                        }
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (activity is MainActivity) {
                        // startTIme moves to now after adding; the total is persisted so the next
                        // instance's init reports it.
                        SPUtils.setLong(USE_TIME,  SPUtils.getLong(USE_TIME, 0) + System.currentTimeMillis() - startTIme)
                        startTIme = System.currentTimeMillis()
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStopped(activity: Activity) {
                    if (isStart && activity == ActivityManager.getInstance().currentActivity) {
                        LogUtils.d("页面stop$activity")
                        SPUtils.setLong(USE_TIME, SPUtils.getLong(USE_TIME, 0) + System.currentTimeMillis() - startTIme)
                        startTIme = System.currentTimeMillis()
                        timeRunnable?.run {
                            handler?.removeCallbacks(this)
                        }
                        stopTimeRunnable?.run {
                            handler?.postDelayed(this, stopUseTimeForNew)
                        }
                        isStart = false
                    }

                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                }
            })
    }

    companion object {
        const val USE_TIME = "USE_TIME"

        @Volatile
        private var instance: UseTimeUtil? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: UseTimeUtil().also { instance = it }
            }
    }

    init {
        // Runs before the handler exists, which works because uploadUseTime posts nothing; it also
        // sets isNew so the first activity start schedules TimeRun.
        uploadUseTime()
        timeRunnable = TimeRun()
        // The no-argument Handler binds to the looper of the thread that first calls getInstance.
        handler = Handler()
        stopTimeRunnable = StopTimeRun()
    }
}
