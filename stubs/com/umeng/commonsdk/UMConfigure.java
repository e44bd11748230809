/*
 * Stand-in for the Umeng common SDK's configuration entry. The real init registers the app key
 * and channel with Umeng's servers for analytics and push; those servers cannot be reached here,
 * so init only says in the local log that the SDK was configured and that nothing is sent.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    /** Device type for phones, the only type the app passes. */
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "configured " + appKey + " on channel " + channel
                + "; Umeng's servers are not reachable here, so nothing is sent");
    }

    /**
     * Turns on event counting in the app's child processes in the real SDK; this stand-in counts
     * and sends no events, so there is nothing to switch.
     */
    public static void setProcessEvent(boolean enable) {
    }
}
