/*
 * Stand-in for the Umeng (agoo) bridge to Xiaomi's push channel. Registering needs Xiaomi's push
 * servers; they cannot be reached here, so register only says in the local log that the channel
 * is not available, and no Xiaomi message ever arrives.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "the Xiaomi push channel is not available here; not registered");
    }
}
