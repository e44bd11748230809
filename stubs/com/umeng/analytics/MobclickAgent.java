/*
 * Stand-in for the Umeng analytics agent. The real agent uploads custom events to Umeng's
 * servers, which cannot be reached here; onEventObject writes the event id and its attributes to
 * the local log (tag "MobclickAgent") instead, and nothing leaves the device.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.i("MobclickAgent", "event " + eventId + " (kept local): " + attributes);
    }
}
