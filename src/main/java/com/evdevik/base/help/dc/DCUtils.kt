/*
 * Collects analytics events from pages, controls and the app lifecycle, adds shared context to
 * each, and reports it to Alibaba mobile analytics (or UploadEventUtils) and to Umeng. Every
 * public entry point (page start/end, the onEvent overloads, onAutoEvent, app start/leave) ends in
 * sendEvent. sendEvent builds the final string map and hands it to onAliEvent and onUmEvent,
 * depending on CHANNEL_ALI and CHANNEL_UMENG. Calls are linked through mutable state: pageMap
 * pairs start times with end events, nowPage/referPage/refer follow navigation, and
 * tempReferParams is promoted to referParams by the lifecycle callbacks. startAppTimeCount must
 * run once to register those callbacks and send the first start event.
 */
package com.evdevik.base.help.dc

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import com.evdevik.base.BaseApplication
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DateUtils
import com.evdevik.base.util.LogUtils
import com.evdevik.base.util.SPUtils
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.man.MANHitBuilders
import com.alibaba.sdk.android.man.MANServiceProvider
import com.base.aladdin.AladdinService
import com.base.servicemanager.ServiceManager
import com.google.gson.Gson
import com.limbo.encrypt.EncryptUtils
import com.starfish.event.Event
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

object DCUtils {
    /**
     * APP 离开时刻
     */
    private var IS_LEAVE: Long = 0
    /**
     * Copy of the last event map that carried an isReferParams key, plus its eventId. It waits
     * here until the next activity is created or resumed, then moves to referParams.
     */
    private var tempReferParams: HashMap<String, Any>? = null
    /**
     * While set, it is sent as medusa_referParams (Gson JSON) with every event. It is cleared
     * whenever any activity stops.
     */
    var referParams: HashMap<String, Any>? = null
    var CHANNEL_ALI = true
    var CHANNEL_UMENG = true
    public var referPage = ""
    public var nowPage = ""
    private val gson: Gson = Gson()
    var startType = "6"
    var endType = "7"
    /**
     * Start timestamps keyed by page or event name. onPageStart and type 6 events fill it;
     * onPageEnd and type 7 events read it. A repeated start overwrites the earlier time.
     */
    private val pageMap: HashMap<String, Long> = HashMap()
    /**
     * Name of the last event sent, so each new event can carry its predecessor as medusa_refer.
     */
    var refer = ""
    val APP_LEAVE_TIME = "APP_LEAVE_TIME"
    private val APP_START_TIME = "APP_START_TIME"
    /**
     * Handler() binds to the Looper of the thread that first touches this object, so first access
     * needs a thread with a Looper.
     */
    private val handler = Handler()
    /**
     * Class name of the most recently started activity, used to tell a move to background from a
     * switch between screens.
     */
    private var startActivityName: String = ""

    /**
     * 页面打开
     *
     * @param pageName 事件名称
     * @param otherMap 扩展属性
     */
    fun onPageStart(pageName: String, otherMap: HashMap<String, String>?) {
        try {
            if (TextUtils.isEmpty(pageName)) {
                return
            }
            val startStamp = System.currentTimeMillis()
            pageMap[pageName] = startStamp
            // Only numeric names (optional minus, digits, optional decimal part, e.g. "-12.5")
            // shift the nowPage/referPage pair; other names are still timed and sent.
            val isNumeric = pageName.matches(Regex("-?\\d+(\\.\\d+)?"))
            if (isNumeric) {
                referPage = nowPage
                nowPage = pageName
            }
            val map = HashMap<String, String>()
            if (otherMap != null && otherMap.isNotEmpty()) {
                map["extra"] = JSON.toJSONString(otherMap)
            }
            // Type 3 marks page entry, per the type table in sendEvent.
            map["type"] = 3.toString()
            sendEvent(pageName, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 页面关闭
     *
     * @param pageName 事件名称
     */
    fun onPageEnd(pageName: String) {
        onPageEnd(pageName, null)
    }

    /**
     * 页面关闭
     *
     * @param pageName 事件名称
     * @param otherMap 扩展属性
     */
    fun onPageEnd(pageName: String, otherMap: HashMap<String, String>?) {
        try {
            if (TextUtils.isEmpty(pageName)) {
                return
            }
            // Without a recorded start, the end event is dropped. Example: a start at 1000 and an
            // end at 4500 give duration 3500.
            val startTime = pageMap[pageName] ?: return
            val duration = System.currentTimeMillis() - startTime
            val map: HashMap<String, String> = HashMap()
            map["startTime"] = startTime.toString()
            map["duration"] = duration.toString()
            map["endTime"] = System.currentTimeMillis().toString()
            map["type"] = 2.toString()
            map["refer"] = refer
            if (otherMap != null && otherMap.isNotEmpty()) {
                map["extra"] = JSON.toJSONString(otherMap)
            }
            sendEvent(pageName, map)
            // Removed after sending, so a second end without a new start sends nothing.
            pageMap.remove(pageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 事件统计
     *
     * @param page    页面名称
     * @param ctrName 按钮控件名称
     */
    fun onEvent(page: String, ctrName: String) {
        referPage = nowPage
        // The event id is the plain concatenation, e.g. "P1" + "btn" gives "P1btn".
        nowPage = page + ctrName
        sendEvent(page + ctrName, null)
    }

    /**
     * 事件统计
     *
     * @param page      页面名称
     * @param ctrName   按钮控件名称
     * @param otherMap  事件三级属性
     */
    fun onEvent(page: String, ctrName: String, otherMap: Map<String, Any>?) {
        referPage = nowPage
        nowPage = page + ctrName
        if (otherMap != null && otherMap["isReferParams"] != null) {
            tempReferParams = hashMapOf()
            tempReferParams?.apply {
                putAll(otherMap)
            }
            tempReferParams?.apply {
                put("eventId", nowPage)
            }
        }
        // Only extra and type are passed on as their own keys; every other key of otherMap reaches
        // sendEvent only inside the extra JSON.
        val map: HashMap<String, String> = HashMap()
        if (otherMap != null && otherMap.isNotEmpty()) {
            map["extra"] = JSON.toJSONString(otherMap)
            if (otherMap["type"] != null) {
                // A type value that is not a String throws ClassCastException here, outside any
                // catch.
                map["type"] = otherMap["type"] as String
            }
        }
        sendEvent(page + ctrName, map)
    }

    /**
     * 事件统计
     *
     * @param ctrName   按钮控件名称
     */
    fun onEvent(ctrName: String) {
        // Unlike the two-argument page overloads, this leaves nowPage and referPage untouched.
        sendEvent(ctrName, null)
    }

    /**
     * 事件统计
     *
     * @param ctrName   按钮控件名称
     * @param otherMap 事件三级属性
     */
    fun onEvent(ctrName: String, otherMap: Map<String, Any>?) {
        // Same referral capture as the page overload, with the bare control name as eventId.
        if (otherMap != null && otherMap["isReferParams"] != null) {
            tempReferParams = hashMapOf()
            tempReferParams?.apply {
                putAll(otherMap)
            }
            tempReferParams?.apply {
                put("eventId", ctrName)
            }
        }
        val map: HashMap<String, String> = HashMap()
        if (otherMap != null && otherMap.isNotEmpty()) {
            map["extra"] = JSON.toJSONString(otherMap)
            if (otherMap["type"] != null) {
                map["type"] = otherMap["type"] as String
            }
        }
        sendEvent(ctrName, map)
    }

    /**
     * 自动埋点传入
     *
     * @param event 控件传入
     * @param otherMap 扩展属性
     */
    fun onAutoEvent(event: String, otherMap: Map<String, String>?) {
        // All keys are copied directly rather than folded into extra, so flags such as
        // isReferParams and eventDate reach sendEvent as they are.
        val map = HashMap<String, String>()
        otherMap?.let {
            map.putAll(otherMap)
        }
        // isAuto later forces the Alibaba custom-hit path in onAliEvent.
        map["isAuto"] = true.toString()
        sendEvent(event, map)
    }


    /**
     * 事件上报基础类
     */
    private fun sendEvent(buttonClick: String, otherMap: Map<String, String>?) {
        try {
            if (TextUtils.isEmpty(buttonClick)) {
                return
            }
            // Only maps whose raw keys arrive here, as from onAutoEvent, can trigger this; the
            // onEvent overloads have already folded such keys into extra.
            if (otherMap != null && otherMap["isReferParams"] != null) {
                tempReferParams = hashMapOf()
                tempReferParams?.apply {
                    putAll(otherMap)
                }
                tempReferParams?.apply {
                    put("eventId", buttonClick)
                }
            }
            val map: HashMap<String, String> = HashMap()
            otherMap?.let {
                map.putAll(it)
            }

            // Any isAuto value is normalised to "true".
            otherMap?.apply {
                val isAuto = this["isAuto"]
                isAuto?.let {
                    map["isAuto"] = true.toString()
                }
            }
            map["userAgent"] = AppUtils.getUserAgent()
            map["appVersion"] = AppUtils.getVersionName()
            map["medusa_referPage"] = referPage
            map["medusa_refer"] = refer
            if (referParams != null && referParams?.isNotEmpty() == true) {
                map["medusa_referParams"] = gson.toJson(referParams)
            }
            var channel: String?
            try {
                channel = if (TextUtils.isEmpty(AppUtils.getChannel())) {
                    "haixin"
                } else {
                    AppUtils.getChannel()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                channel = "Umeng"
            }
            channel?.let {
                map["channel"] = it
            }
            // 查询上次页面停留点，传入到本次页面
            val startTime = pageMap[buttonClick]
            // A caller's eventDate is kept. Otherwise the time in pageMap under the same name is
            // used: for a page-start event that is the time stored just before. Failing both, the
            // current time is used.
            if (map["eventDate"] == null) {
                if (startTime != null) {
                    map["eventDate"] = startTime.toString()
                } else {
                    map["eventDate"] = System.currentTimeMillis().toString()
                }
            }
            // The user id is sent only as its MD5 hash, and only when non-empty.
            if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) map["userId"] =
                EncryptUtils.md5(UserManager.getInstance().getUserId())
            map["utdId"] = BaseApplication.getApp().getUtdId()

            //type 1：事件 2：离开页面 3进入页面 4启动 5关闭 6开始事件 7结束事件
            if (map["type"] == null) map["type"] = 1.toString()
            else {
                // Type 6 stores a start time under the event name and type 7 reads it. Example:
                // type 6 at 10000 and type 7 at 12500 give startTime 10000 and duration 2500. Type
                // 7 leaves the entry in pageMap.
                if (map["type"] == "6") {
                    pageMap[buttonClick] = System.currentTimeMillis()
                } else if (map["type"] == "7") {
                    val beginTime = pageMap[buttonClick]
                    if (beginTime != null) {
                        map["startTime"] = beginTime.toString()
                        map["endTime"] = System.currentTimeMillis().toString()
                        if (map.put("duration", (System.currentTimeMillis() - beginTime).toString()) == null) {
                            map["endTime"] = System.currentTimeMillis().toString()
                        }
                    } else {
                        map["endTime"] = System.currentTimeMillis().toString()
                    }
                }
            }
            LogUtils.e("事件名称 = $buttonClick \n事件map = $map")
            // Updated only after the map is built, so this event carries the previous event's name
            // as medusa_refer.
            refer = buttonClick
            if (CHANNEL_ALI)
                onAliEvent(buttonClick, map)
            if (CHANNEL_UMENG)
                onUmEvent(buttonClick, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 阿里统计上报
     */
    private fun onAliEvent(buttonClick: String, otherMap: HashMap<String, String>?) {
        // Names that are not exactly 15 characters get the prefix "011"; a 12-character name
        // becomes 15 characters.
        val event: String = if (buttonClick.length != 15) {
            "011$buttonClick"
        } else {
            buttonClick
        }

        otherMap?.apply {
            // This writes into the same map instance that sendEvent later passes to onUmEvent, so
            // Umeng also receives eventId.
            otherMap["eventId"] = event
        }

        if (TextUtils.isEmpty(event)) {
            return
        }
        // Without the stored privacy-consent flag nothing goes to the SDKs; only the log listener
        // below is told.
        if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
            //智能埋点初始化 灰度区分
            if (!BaseApplication.getApp().isUseNew().isUserNewEvent || otherMap?.get("isAuto") != null
                || !event.matches(Regex("-?\\d+(\\.\\d+)?"))
            ) {
                //切分点
                val date = DateUtils.long2String(System.currentTimeMillis(), "HH:mm")
                // Splits the clock time into hour and minute, e.g. "09:41" gives arg2 "09" and
                // arg3 "41".
                val time = date.split(":")

                val customHitBuilder: MANHitBuilders.MANCustomHitBuilder =
                    MANHitBuilders.MANCustomHitBuilder(event)

                customHitBuilder.setProperties(otherMap)
                //第二个参数，就是自定义字段 arg2
                customHitBuilder.setProperty("_field_arg2", time[0])
                //第三个参数，就是自定义字段 arg3
                customHitBuilder.setProperty("_field_arg3", time[1])

                //发送 Custom 自定义类型日志
                MANServiceProvider.getService().getMANAnalytics().getDefaultTracker()
                    .send(customHitBuilder.build())
            } else {
                // Chosen only when the new-event switch is on, the event is not automatic, and the
                // prefixed name is numeric.
                UploadEventUtils.onEvent(event, otherMap)
            }
            Log.v("onAliEvent", "埋点")
        }
        // Runs on every call, whether or not consent was given.
        AladdinService.getLogListener()?.event("[埋点]${buttonClick}[ali]$otherMap")
    }

    /**
     * 友盟上报
     */
    private fun onUmEvent(buttonClick: String, otherMap: Map<String, String>?) {
        // Every event goes to Umeng under one fixed event name; the real name travels as the
        // _eventId property.
        if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
            (otherMap as HashMap<String, String>)["_eventId"] = buttonClick
            MobclickAgent.onEventObject(
                BaseApplication.getApp(),
                "starfish001",
                otherMap
            )
        }
        AladdinService.getLogListener()?.event("[埋点]${buttonClick}[umeng]$otherMap")
    }

    /**
     * Each call registers another set of callbacks, so it is meant to run once.
     */
    fun startAppTimeCount() {
        // A leave time still stored from an earlier process is reported before the new start.
        if (SPUtils.getLong(APP_LEAVE_TIME, 0L) > 0) {
            sendAppLeave(SPUtils.getLong(APP_LEAVE_TIME, 0L))
        }
        ServiceManager.instance.application
            .registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Promotes tempReferParams unconditionally, so a null value here clears
                    // referParams.
                    referParams = tempReferParams
                    tempReferParams = null
                }

                override fun onActivityStarted(activity: Activity) {
                    startActivityName = activity.componentName?.className.toString()
                    // IS_LEAVE equal to 1 means the 30-second runnable fired while the app was
                    // away. The stored leave time is then reported, followed by a fresh start. A
                    // quicker return only clears the stored leave time, so it is never reported.
                    if (IS_LEAVE == 1L) {
                        sendAppLeave(SPUtils.getLong(APP_LEAVE_TIME, 0L))
                        sendAppStart()
                    } else {
                        SPUtils.setLong(APP_LEAVE_TIME, 0)
                    }
                    IS_LEAVE = 0
                }

                override fun onActivityResumed(activity: Activity) {
                    if (tempReferParams != null) {
                        referParams = tempReferParams
                        tempReferParams = null
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                    referParams = null
                    // Android starts the next activity before stopping the previous one, so this
                    // matches only when no newer activity has started, i.e. the app is going to
                    // the background.
                    if (activity.componentName?.className.toString() == startActivityName) {
                        handler.removeCallbacks(run)
                        IS_LEAVE = System.currentTimeMillis()
                        // Persisted so the leave can still be reported on the next launch if the
                        // process dies.
                        SPUtils.setLong(APP_LEAVE_TIME, IS_LEAVE)
                        handler.postDelayed(run, 30 * 1000L)
                    }

                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {}
            })
        sendAppStart()
    }

    // 离开超过 30 秒后标记为已离开，下次启动时补发离开与启动事件
    private var run: () -> Unit = {
        if (IS_LEAVE > 1 && System.currentTimeMillis() - IS_LEAVE >= 30 * 1000) {
            // IS_LEAVE holds 0 while the app is present and a timestamp after leaving; 1 means
            // away for 30 seconds or more. Example: left at T, checked at T+30000, so the
            // difference reaches 30000 and the flag is set. If the user came back, IS_LEAVE is 0
            // and this does nothing.
            IS_LEAVE = 1
        }
    }

    fun sendAppLeave(time: Long) {
        // Goes through the two-argument onEvent, so startTime and eventDate travel inside extra
        // and only type 5 remains a top-level key.
        val eventId = Event.getEventId() + "001600040001"
        onEvent(eventId, hashMapOf<String, Any>().apply {
            put("startTime", SPUtils.getLong(APP_START_TIME, 0L).toString())
            put("eventDate", time.toString())
            put("type", 5.toString())
        })
        // Cleared so the same leave is never reported twice.
        SPUtils.setLong(APP_LEAVE_TIME, 0)
    }

    fun sendAppStart() {
        val start = System.currentTimeMillis()
        // Saved so the matching leave event can report when this session began.
        SPUtils.setLong(APP_START_TIME, start)
        val eventid = Event.getEventId() + "001600040000"
        onEvent(eventid, hashMapOf<String, Any>().apply {
            put("startTime", start.toString())
            put("eventDate", start.toString())
            put("type", 4.toString())
        })
    }

}
