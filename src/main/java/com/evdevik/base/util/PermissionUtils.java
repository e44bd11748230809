/*
 * Answers whether the app holds runtime or overlay permissions, and sends the user to a
 * vendor-specific permission screen. Before Android M, overlay checks and settings navigation are
 * dispatched by RomUtil's ROM detection to the matching vendor helper. From M on, the overlay
 * check calls Settings.canDrawOverlays through reflection. The runtime check runs three tests per
 * permission: an app-op note, an app-op check and checkSelfPermission. The camera helper combines
 * that check with a consent dialog before calling back.
 */
package com.evdevik.base.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

import com.base.view.CommV4Dialog;
import com.base.view.listener.OnMultiClickListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 类的介绍：权限判断工具
 */
public class PermissionUtils {

    public static final String TAG = "PermissionUtils";

    //悬浮窗权限检查
    public boolean checkFloatWindowPermission(Context context) {
        // Vendor helpers are consulted only before M; on M and later, or on a pre-M ROM that
        // matches none of the checks, commonROMPermissionCheck decides.
        final int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            if (RomUtil.checkIsMiuiRom()) {
                return MiuiUtils.checkFloatWindowPermission(context);
            } else if (RomUtil.checkIsMeizuRom()) {
                return MeizuUtils.checkFloatWindowPermission(context);
            } else if (RomUtil.checkIsHuaweiRom()) {
                return HuaweiUtils.checkFloatWindowPermission(context);
            } else if (RomUtil.checkIs360Rom()) {
                return QikuUtils.checkFloatWindowPermission(context);
            } else if (RomUtil.checkIsOppoRom()) {
                return OppoUtils.checkFloatWindowPermission(context);
            }
        }
        return commonROMPermissionCheck(context);
    }

    /**
     * 判断应用是否有某些权限 比如存储 拍摄权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Wraps the single permission in a list so both overloads share the same checks.
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        return hasPermission(context, permissions);
    }

    /**
     * 版本兼容性判断应用是否有某些权限
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        // Runtime permissions start at M, so older releases report every permission as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String permission : permissions) {
            try {
                String op = AppOpsManagerCompat.permissionToOp(permission);
                // A permission with no matching app-op skips all three checks, including
                // checkSelfPermission, and counts as granted.
                if (TextUtils.isEmpty(op)) continue;
                int result = AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(), context.getPackageName());
                // Only MODE_IGNORED counts as denied here; other modes fall through to the next
                // check.
                if (result == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Uses Binder.getCallingUid rather than the uid passed to noteOp above; outside a
                // binder call the two are the app's own uid.
                result = appOpsManager.checkOp(AppOpsManager.permissionToOp(permission), Binder.getCallingUid(), context.getPackageName());
                if (result == AppOpsManager.MODE_IGNORED) {
                    return false;
                }
                result = ContextCompat.checkSelfPermission(context, permission);
                if (result != PackageManager.PERMISSION_GRANTED) return false;
            } catch (Exception e) {
                // A permission whose checks throw is logged and skipped, so it does not turn the
                // result false.
                Log.e(TAG, "[hasPermission] error ", e);
            }
        }

        // Reached only when no permission was found denied; an empty list also yields true.
        return true;
    }

    /**
     * 跳转到对应应用的权限管理页面
     */
    public static void toPermissionSetting(Context context) throws NoSuchFieldException, IllegalAccessException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtil.checkIsMiuiRom()) {
                MiuiUtils.applyMiuiPermission(context);
            } else if (RomUtil.checkIsMeizuRom()) {
                MeizuUtils.applyPermission(context);
            } else if (RomUtil.checkIsHuaweiRom()) {
                HuaweiUtils.applyPermission(context);
            } else if (RomUtil.checkIs360Rom()) {
                QikuUtils.applyPermission(context);
            } else if (RomUtil.checkIsOppoRom()) {
                OppoUtils.applyOppoPermission(context);
            } else {
                RomUtil.getAppDetailSettingIntent(context);
            }
        } else {
            // From M on, Meizu and MIUI keep their own helpers, the listed vendors share the app
            // detail page, and every other ROM goes through commonROMPermissionApplyInternal.
            if (RomUtil.checkIsMeizuRom()) {
                MeizuUtils.applyPermission(context);
            } else if (RomUtil.checkIsOppoRom() || RomUtil.checkIsVivoRom() || RomUtil.checkIsHuaweiRom() || RomUtil.checkIsSamsunRom()) {
                RomUtil.getAppDetailSettingIntent(context);
            } else if (RomUtil.checkIsMiuiRom()) {
                MiuiUtils.toPermisstionSetting(context);
            } else {
                RomUtil.commonROMPermissionApplyInternal(context);
            }
        }
    }
    private static boolean commonROMPermissionCheck(Context context) {
        // Meizu is routed to its helper on every release, before the reflective path.
        if (RomUtil.checkIsMeizuRom()) {
            return MeizuUtils.checkFloatWindowPermission(context);
        }
        // Defaults to true, so before M, or when the reflective call fails, overlay permission is
        // reported as granted.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                // canDrawOverlays is static, hence the null receiver passed to invoke.
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }

    public static void checkCameraPermissions(final Activity context, final OnCameraListener listener) {
        // Camera and both storage permissions are checked together; one missing permission is
        // enough to show the consent dialog.
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasPermission(context, permissionList)) {
            listener.call();
        } else {
            new CommV4Dialog.Builder(context).setCancelable(true).setTitle("权限申请")
                    .setContent("拍照图片上传功能将会使用到以下权限：\n1.相机权限：拍照;\n2.存储权限：选择相机图库。")
                    .setCanceledOnTouchOutside(true)
                    .setConfirm("同意", new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {
                            // Agreeing only invokes the callback; no system permission request is
                            // made here.
                            listener.call();
                        }
                    })
                    .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
                    .setClickDismiss(true)
                    .setCancel("不同意", new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View v) {

                        }
                    })
                    .create().show();
        }
    }


    /**
     * Callback run when the camera and storage permissions are held, or when the user agrees in
     * the dialog.
     */
    public interface OnCameraListener {
        void call();
    }

}
