/*
 * Stand-in for the Umeng (agoo) bridge to vivo's push channel. Registering needs vivo's push
 * service on the device and its servers; neither is available here, so register only says in the
 * local log that the channel is not available, and no vivo message ever arrives.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        Log.i("VivoRegister", "the vivo push channel is not available here; not registered");
    }
}
