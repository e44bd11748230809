/*
 * Records analytics events and uploads them through HttpPatientServiceManager. Each event map
 * becomes an UploadEventBean carrying the hour, the minute and a comma-joined key=value string.
 * Batches whose upload fails are appended to eventMap. A background HandlerThread first re-sends
 * events persisted in SPUtils, in batches of 30, when the "IS_AGREE_PRIVACY_01" flag is set. It
 * then runs run() every 15 seconds to persist eventMap and emit periodic events for open timings.
 * onEvent with type 3 or 6 opens a timing keyed by event id, and type 2 or 7 closes it.
 */
package com.evdevik.base.help.dc

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import com.evdevik.base.BaseApplication
import com.evdevik.base.bean.UploadEventBean
import com.evdevik.base.http.manager.HttpPatientServiceManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.limbo.encrypt.EncryptUtils
import java.net.URLEncoder
import java.util.Date
import rx.Subscriber

object UploadEventUtils : Runnable {

    /**
     * Events whose upload failed, restored from SPUtils at startup; the list is also the lock for
     * the startup upload and for run().
     */
    var eventMap=ArrayList<HashMap<String, String>>()

    private val EVENT_SP = "EVENT_SP"
    /**
     * Size of eventMap at the last save; run() writes to SPUtils only when the size has changed
     * since then.
     */
    private var saveCount = 0
    private val gson = Gson()
    /**
     * Open timings keyed by event id, each holding the opening event's map including its groupId;
     * run() reads it every tick.
     */
    private val timingMap = HashMap<String, HashMap<String, String>>()

    private var handler: Handler?

    init {
        var handlerThread = HandlerThread("event")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        var sp = SPUtils.getString(EVENT_SP)
        if (!TextUtils.isEmpty(sp)) {
            // The TypeToken subclass keeps the generic element type that Gson needs to rebuild the
            // nested list of maps.
            eventMap = gson.fromJson(sp, object : TypeToken<ArrayList<HashMap<String, String>>>() {}.type)
            saveCount = eventMap.size
        }

        // Upload events persisted from the previous run in chunks of 30
        handler?.post {
            synchronized(eventMap) {

                try {
                    if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01",false) && eventMap.size > 0) {
                        var count = eventMap.size
                        // count starts at the list size and drops by each batch; for example, 70
                        // stored events go out as batches of 30, 30 and 10.
                        while (count > 0) {
                            val event :List<HashMap<String,String>> ?
                            if (eventMap.size > 30){
                                event = eventMap.subList(0, 30)
                            }else{
                                event = eventMap.subList(0, eventMap.size)
                            }
                            // The batch is copied because subList is a view of eventMap that the
                            // following removeAll changes.
                            val subList = ArrayList<HashMap<String, String>>()
                            subList.addAll(event)
                            uploadEvent(subList)
                            count -= event.size
                            eventMap.subList(0, event.size).clear()
                        }
                    }
                }
                catch (t:Throwable){}

            }
        }
        // The first periodic tick runs 15 seconds after startup; run() reschedules itself
        // afterwards.
        handler?.postDelayed(this, 15000)
    }

    fun onEvent(event: String, map: Map<String, String>?) {
        val hashMap = HashMap<String, String>()
        hashMap.put("eventId", event)

        if (map != null) {
            hashMap.putAll(map)
        }

        synchronized<Unit>(timingMap) {
        if (map?.get("type") == "3" || map?.get("type") == "6") {
            // The groupId is the current millis followed by a random 8-digit number; for example,
            // millis 1000 and 12345678 give "100012345678".
            hashMap.put("groupId", "" + System.currentTimeMillis() + (10000000..99999999).random())
            timingMap.put(event, HashMap(hashMap))
        } else if (map?.get("type") == "2" || map?.get("type") == "7") {
            // A closing event reuses the opener's groupId, and removing the entry stops run() from
            // emitting further periodic events for it.
            if (timingMap[event] != null) {
                timingMap[event]!!["groupId"]?.let { hashMap.put("groupId", it) }
            }
            timingMap.remove(event)
        }
        }

        var temps = ArrayList<HashMap<String, String>>()
        temps.add(hashMap)
        uploadEvent(temps)
    }

    fun uploadEvent(eventMap: ArrayList<HashMap<String, String>>) {
        // tempMap is the list that onError appends back into eventMap.
        val tempMap = ArrayList<HashMap<String, String>>(eventMap.map { HashMap(it) })
        val date = Date()
        var eventList = ArrayList<UploadEventBean>()
        eventMap.forEach {

            var eventBean = UploadEventBean()
            eventBean.app_id = "APP_ID_PLACEHOLDER@android"
            eventBean.utdid = BaseApplication.getApp().utdId
            eventBean.arg1 = it["eventId"]
            it.remove("eventId")
            // Every bean in one call shares the same Date, so a batch reports a single hour and
            // minute.
            eventBean.arg2 = date.hours.toString()
            eventBean.arg3 = date.minutes.toString()
            if (it["extra"] != null) {
                // Encoding turns commas and '=' into escapes, so extra cannot break the key=value
                // list built below.
                it["extra"] = URLEncoder.encode(it["extra"])
            }
            // args ends with a trailing comma and follows HashMap order; for example, type 3 and
            // groupId 5 give "type=3,groupId=5," in some order.
            var args = ""
            it.entries.forEach {
                args += it.key + "=" + it.value + ","
            }
            eventBean.args = args
            // Maps without an eventId are skipped and never sent.
            if (!TextUtils.isEmpty(eventBean.arg1)) {
                eventList.add(eventBean)
            }
        }
        Log.v("onEvent",gson.toJson(eventMap))
        HttpPatientServiceManager.getInstance().uploadEvent(eventList, object : Subscriber<String>() {
            override fun onError(e: Throwable?) {
                // The qualifier is needed because the parameter named eventMap shadows the
                // property.
                synchronized(this@UploadEventUtils.eventMap) {
                    this@UploadEventUtils.eventMap.addAll(tempMap)
                }
            }

            override fun onNext(t: String?) {
            }

            override fun onCompleted() {
            }

        })
    }


    fun saveEvent() {
        try {
            if (eventMap.size > 0) {
                // An empty list stores an empty string, so init skips parsing on the next start.
                SPUtils.setString(EVENT_SP, gson.toJson(eventMap.clone()))
            } else {
                SPUtils.setString(EVENT_SP, "")
            }
            Log.e("eventLog", "保存日志")
        }
        catch (t:Throwable){}
    }

    override fun run() {
        synchronized(eventMap) {
            try {

                // The current time is written on every tick, so the last value stored lies within
                // about 15 seconds of when ticks stopped.
                SPUtils.setLong(DCUtils.APP_LEAVE_TIME,System.currentTimeMillis())

                if (saveCount != eventMap.size) {
                    saveCount = eventMap.size
                    saveEvent()
                }

                if (timingMap.size > 0) {
                    // The loop iterates a copy of timingMap.
                    var map = HashMap<String, HashMap<String, String>>()
                    synchronized(timingMap) { map.putAll(timingMap) }
                    var temps = ArrayList<HashMap<String, String>>()
                    map.entries.forEach {
                        // A type 3 timing emits a type 2 event with a fixed duration of "15000".
                        // Its startTime is the stored eventDate, and the stored eventDate is then
                        // moved to now, so the next tick starts where this one ended.
                        if (it.value?.get("type") == "3") {
                            val hashMap = HashMap<String, String>()
                            it.value?.let { timing -> hashMap.putAll(timing) }
                            hashMap.put("eventId", it.key)
                            hashMap.put("type", "2")
                            if (!TextUtils.isEmpty(UserManager.getInstance().userId)) {
                                // The user id is sent only as an MD5 hash.
                                hashMap.put("userId", EncryptUtils.md5(UserManager.getInstance().userId))
                            }
                            it.value?.get("eventDate")?.let { startTime ->
                                hashMap.put("startTime", startTime)
                                it.value?.put("eventDate",""+System.currentTimeMillis())
                            }
                            it.value?.get("groupId")?.let {
                                hashMap.put("groupId", it)
                            }
                            hashMap.put("endTime", System.currentTimeMillis().toString())
                            hashMap.put("eventDate", System.currentTimeMillis().toString())
                            hashMap.put("duration", "15000")
                            temps.add(hashMap)
                        } else if (it.value?.get("type") == "6") {
                            var hashMap = HashMap<String, String>()
                            it.value?.let { timing -> hashMap.putAll(timing) }
                            it.value?.get("eventDate")?.let { startTime ->
                                hashMap.put("startTime", startTime)
                                it.value?.put("eventDate",""+System.currentTimeMillis())
                                var nowTime = System.currentTimeMillis()
                                var startMillis = startTime.toLong()
                                hashMap.put("duration", (nowTime - startMillis).toString())
                            }
                            it.value?.get("groupId")?.let {
                                hashMap.put("groupId", it)
                            }
                            if (!TextUtils.isEmpty(UserManager.getInstance().userId)) {
                                hashMap.put("userId", EncryptUtils.md5(UserManager.getInstance().userId))
                            }
                            hashMap.put("endTime", System.currentTimeMillis().toString())
                            hashMap.put("eventDate", System.currentTimeMillis().toString())
                            hashMap.put("eventId", it.key)
                            hashMap.put("type", "7")
                            temps.add(hashMap)
                        }
                    }
                    uploadEvent(temps)
                }

                // Rescheduling happens inside the try block, after the upload.
                handler?.postDelayed(this, 15000)
            }
            catch (t:Throwable){
                handler?.postDelayed(this, 15000)
            }
        }
    }
}
