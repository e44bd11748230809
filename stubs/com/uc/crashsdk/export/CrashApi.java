/*
 * Stand-in for the UC crash SDK's entry point. The real SDK installs native and Java crash
 * catchers and uploads their logs to its vendor's servers. Neither its native library nor its
 * servers are available here, so createInstanceEx only creates the one instance of the process
 * and says so in the log: no catcher is installed and no crash log is written or uploaded.
 */
package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class CrashApi {

    private static CrashApi instance;

    private CrashApi() {
    }

    public static synchronized CrashApi createInstanceEx(Context context, String appId, boolean debug, Bundle settings) {
        if (instance == null) {
            instance = new CrashApi();
            Log.i("CrashApi", "crash reporting for " + appId + " is not available here; no crash is collected");
        }
        return instance;
    }
}
