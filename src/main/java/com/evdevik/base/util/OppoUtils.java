/*
 * Overlay (floating window) permission helper for ColorOS (OPPO): checks the permission through
 * the app operations and opens the security center's floating window list, falling back to the
 * app's details page.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.Intent;

public class OppoUtils {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtil.checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyOppoPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        if (!RomUtil.start(context, intent)) {
            RomUtil.getAppDetailSettingIntent(context);
        }
    }
}
