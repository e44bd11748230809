/*
 * Gathers analytics event data. Every overload resolves or defaults its arguments and passes them
 * to the three-argument onEvent, which stamps the parameter map with the app version, the user
 * agent and the current time formatted as year-month-day hours:minutes:seconds. Exceptions are
 * printed rather than thrown, so callers never see a failure.
 */
package com.evdevik.base.util;

import android.content.res.Resources;

import com.evdevik.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class TCAgentUtils {

    /**
     * 统计事件
     *
     * @param eventId     事件ID
     * @param eventLabel  事件标签
     * @param mapParam    事件参数
     */
    public static void onEvent(String eventId,String eventLabel,Map<String, String> mapParam){
        try {
            LogUtils.e("event = "+eventId);
            // A null map is replaced by a fresh HashMap. A caller's map is written into directly,
            // so any appVersion, userAgent or eventDate entries it already holds are overwritten.
            if(mapParam==null){
                mapParam = new HashMap<>();
                mapParam.put("appVersion", AppUtils.getVersionName());
                mapParam.put("userAgent", AppUtils.getUserAgent());
                mapParam.put("eventDate",DateUtils.long2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            }else{
                mapParam.put("appVersion", AppUtils.getVersionName());
                mapParam.put("userAgent", AppUtils.getUserAgent());
                mapParam.put("eventDate",DateUtils.long2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 统计事件
     * @param eventId   事件Id
     */
    public static void onEvent(String eventId){
        try {
            // An empty label and a null map make the three-argument overload build the map itself.
            onEvent(eventId,"",null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onEvent(String eventId,String eventLabel){
        try {
            onEvent(eventId,eventLabel,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void onEvent(int event_id_resId) {
        try {
            // The event id comes from a string resource, and only a missing resource is caught
            // here.
            String id = BaseApplication.getApp().getResources().getString(event_id_resId);
            onEvent(id,"",null);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
