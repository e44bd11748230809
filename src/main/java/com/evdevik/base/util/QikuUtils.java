/*
 * Overlay (floating window) permission helper for 360 (Qiku) phones: checks the permission through
 * the app operations and opens the system's overlay settings, falling back to the app's details
 * page.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.Intent;

public class QikuUtils {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtil.checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        if (!RomUtil.start(context, intent)) {
            RomUtil.getAppDetailSettingIntent(context);
        }
    }
}
