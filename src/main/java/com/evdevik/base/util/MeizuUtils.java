/*
 * Overlay (floating window) permission helper for Flyme (Meizu): checks the permission through the
 * app operations and opens Flyme's app security screen for this app, falling back to the app's
 * details page.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.Intent;

public class MeizuUtils {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtil.checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        if (!RomUtil.start(context, intent)) {
            RomUtil.getAppDetailSettingIntent(context);
        }
    }
}
