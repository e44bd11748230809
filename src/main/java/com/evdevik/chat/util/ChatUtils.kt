/*
 * Helpers for the doctor chat screen: filtering a fetched message list and marking where times
 * show, the two-minute withdraw window, the microphone permission request and reading a price from
 * a product list.
 */
package com.evdevik.chat.util

import android.app.Activity
import android.os.Build
import android.text.TextUtils

import com.evdevik.base.bean.chat.ChatBean
import com.evdevik.base.bean.chat.ChatContentBean
import com.evdevik.base.util.DateUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.yanzhenjie.permission.runtime.Permission

object ChatUtils {

    fun isChatWithDoctor(): Boolean {
        return !TextUtils.isEmpty(ChatGlobal.doctorUserId)
    }

    /**
     * Keeps each item unless its content JSON has a "patient" object whose visible flag is false;
     * any parse error keeps the item. It then sets isShowTime on the kept list by comparing each
     * item with the one before it.
     */
    fun filterChatData(data: List<ChatBean>?): ArrayList<ChatBean> {
        val temps = ArrayList<ChatBean>()
        if (data != null) {
            for (item in data) {
                try {
                    val patientInfo = JSON.parseObject(item.content).getObject("patient", ChatContentBean::class.java)
                    if (patientInfo != null && !patientInfo.visible) {
                        continue
                    }
                    temps.add(item)
                } catch (e: Exception) {
                    temps.add(item)
                }
            }
        }
        if (temps.size > 0) {
            for (i in temps.indices) {
                val item = temps[i]
                // Types 97, 98 and 99 never show a time, and the first item keeps whatever
                // isShowTime it already had.
                if (item.contentType != 98 && item.contentType != 99 && item.contentType != 97) {
                    if (i != 0) {
                        item.isShowTime = compareShowTime(temps[i - 1], item)
                    }
                } else {
                    item.isShowTime = false
                }
            }
        }
        return temps
    }

    fun compareShowTime(first: ChatBean, last: ChatBean): Boolean {
        return if (first.contentType == 98 || first.contentType == 99 || first.contentType == 97) {
            true
        } else {
            // Shows the time when more than two minutes separate the messages. For example,
            // 10:00:00 then 10:02:01 gives 121000 ms, which is above 120000, so true; exactly
            // 10:02:00 gives false.
            DateUtils.str2Long(last.gmtCreate, "yyyy-MM-dd HH:mm:ss") - DateUtils.str2Long(first.gmtCreate, "yyyy-MM-dd HH:mm:ss") > 1000 * 60 * 2
        }
    }

    // 是否展示撤回
    fun isShowWithdraw(time: String?): Boolean {
        return System.currentTimeMillis() - DateUtils.str2Long(time, "yyyy-MM-dd HH:mm:ss") < 1000 * 60 * 2
    }

    fun checkRecordPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // The grant result comes back to the activity's onRequestPermissionsResult with request
        // code 101.
        activity.requestPermissions (
                Permission.Group.MICROPHONE,
                101
        )
    }

    fun getDoctorPrice(list: JSONArray?): Int {
        if (list == null || list.size == 0) {
            return 0
        }
        var index = 0
        for (item in list) {
            // index moves with the loop, so index - 1 is the entry just matched. The first match
            // wins, and its skuPrice is divided by 100 as an integer, so 2999 gives 29.
            if ("P0006" == list.getJSONObject(index++).getString("productId")) {
                return list.getJSONObject(index - 1).getIntValue("skuPrice") / 100
            }
        }
        return 0
    }
}
