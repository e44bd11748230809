/*
 * Overlay (floating window) permission helper for MIUI: checks the permission through the app
 * operations and opens MIUI's own permission editor for this app, falling back to the app's
 * details page.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.Intent;

public class MiuiUtils {

    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtil.checkOp(context, OP_SYSTEM_ALERT_WINDOW);
    }

    public static void applyMiuiPermission(Context context) {
        toPermisstionSetting(context);
    }

    public static void toPermisstionSetting(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (!RomUtil.start(context, intent)) {
            RomUtil.getAppDetailSettingIntent(context);
        }
    }
}
