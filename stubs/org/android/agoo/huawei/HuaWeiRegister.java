/*
 * Stand-in for the Umeng (agoo) bridge to Huawei's push channel. Registering needs Huawei's
 * push service on the device and its servers; neither is available here, so register only says
 * in the local log that the channel is not available, and no Huawei message ever arrives.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "the Huawei push channel is not available here; not registered");
    }
}
