/*
 * Registers the OPPO vendor push channel through the Umeng OPPO bridge. On devices whose push
 * service cannot take the registration the bridge throws; that is logged and the app keeps the
 * Umeng channel alone.
 */
package com.evdevik.base.push;

import android.app.Application;

import com.evdevik.base.util.LogUtils;

import org.android.agoo.oppo.OppoRegister;

public class MyOppoPushCompat {

    public static void register(Application application, String appKey, String appSecret) {
        try {
            OppoRegister.register(application, appKey, appSecret);
        } catch (Throwable e) {
            LogUtils.e("oppo push register failed: " + e.getMessage());
        }
    }
}
