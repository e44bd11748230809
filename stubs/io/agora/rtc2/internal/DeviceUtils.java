/*
 * Stand-in for the Agora video-call SDK's device helper. getDeviceInfo describes the device from
 * android.os.Build and the kernel version, as "manufacturer/model/product/device/SDK level/kernel
 * version"; it needs no video-call service.
 */
package io.agora.rtc2.internal;

import android.os.Build;

public class DeviceUtils {

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/"
                + Build.VERSION.SDK_INT + "/" + System.getProperty("os.version");
    }
}
