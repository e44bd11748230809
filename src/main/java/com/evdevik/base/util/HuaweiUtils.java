/*
 * Overlay (floating window) permission helper for EMUI (Huawei): checks the permission through the
 * app operations and opens the phone manager's floating window screen, falling back to the app's
 * details page.
 */
package com.evdevik.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class HuaweiUtils {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtil.checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        if (!RomUtil.start(context, intent)) {
            RomUtil.getAppDetailSettingIntent(context);
        }
    }
}
