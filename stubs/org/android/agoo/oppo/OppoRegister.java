/*
 * Stand-in for the Umeng (agoo) bridge to OPPO's push channel. Registering needs OPPO's push
 * service on the device and its servers; neither is available here, so register only says in the
 * local log that the channel is not available, and no OPPO message ever arrives.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "the OPPO push channel is not available here; not registered");
    }
}
