/*
 * Tells which vendor system (ROM) the phone runs, from the vendor's system properties and the
 * build's manufacturer, and opens the system screens where the user grants this app's permissions
 * (the overlay permission screen, or the app's details page).
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class RomUtil {

    private static final String ROM_MIUI = "MIUI";
    private static final String ROM_EMUI = "EMUI";
    private static final String ROM_OPPO = "OPPO";
    private static final String ROM_VIVO = "VIVO";
    private static final String ROM_FLYME = "FLYME";
    private static final String ROM_QIKU = "QIKU";
    private static final String ROM_SAMSUNG = "SAMSUNG";

    private static String sName;

    public static boolean isMiui() {
        return ROM_MIUI.equals(getName());
    }

    public static boolean isEmui() {
        return ROM_EMUI.equals(getName());
    }

    public static boolean isOppo() {
        return ROM_OPPO.equals(getName());
    }

    public static boolean isVivo() {
        return ROM_VIVO.equals(getName());
    }

    public static boolean checkIsMiuiRom() {
        return isMiui();
    }

    public static boolean checkIsHuaweiRom() {
        return isEmui();
    }

    public static boolean checkIsOppoRom() {
        return isOppo();
    }

    public static boolean checkIsVivoRom() {
        return isVivo();
    }

    public static boolean checkIsMeizuRom() {
        return ROM_FLYME.equals(getName());
    }

    public static boolean checkIs360Rom() {
        return ROM_QIKU.equals(getName());
    }

    public static boolean checkIsSamsunRom() {
        return ROM_SAMSUNG.equals(getName());
    }

    /**
     * The system's name: "MIUI", "EMUI", "OPPO", "VIVO", "FLYME", "QIKU" or "SAMSUNG", otherwise
     * the upper-cased manufacturer. Worked out once per process.
     */
    public static String getName() {
        if (sName != null) {
            return sName;
        }
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        if (!TextUtils.isEmpty(getProp("ro.miui.ui.version.name")) || manufacturer.contains("XIAOMI")) {
            sName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(getProp("ro.build.version.emui")) || manufacturer.contains("HUAWEI")
                || manufacturer.contains("HONOR")) {
            sName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(getProp("ro.build.version.opporom")) || manufacturer.contains("OPPO")) {
            sName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(getProp("ro.vivo.os.version")) || manufacturer.contains("VIVO")) {
            sName = ROM_VIVO;
        } else if ((Build.DISPLAY != null && Build.DISPLAY.toUpperCase(Locale.ROOT).contains(ROM_FLYME))
                || manufacturer.contains("MEIZU")) {
            sName = ROM_FLYME;
        } else if (manufacturer.contains("QIKU") || manufacturer.contains("360")) {
            sName = ROM_QIKU;
        } else if (manufacturer.contains(ROM_SAMSUNG)) {
            sName = ROM_SAMSUNG;
        } else {
            sName = manufacturer;
        }
        return sName;
    }

    /**
     * Opens the system screen where the user lets this app draw over other apps.
     */
    public static void commonROMPermissionApplyInternal(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            getAppDetailSettingIntent(context);
        }
    }

    /**
     * Opens this app's details page in the system settings.
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks AppOpsManager whether the app may use the given operation (24 = draw over other
     * apps). Used by the vendor helpers before Android 6, where the check is hidden; true when it
     * cannot be asked.
     */
    static boolean checkOp(Context context, int op) {
        try {
            Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = manager.getClass().getMethod("checkOp", int.class, int.class, String.class);
            Object mode = method.invoke(manager, op, android.os.Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == 0;
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Starts the intent from any context; false when no screen answers it.
     */
    static boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A system property, "" when it is not set or cannot be read.
     */
    private static String getProp(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
