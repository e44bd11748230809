/*
 * Listens for broadcasts, looks up the currently active network through ConnectivityManager, and
 * shows a toast through ToastManager when that network is of mobile type.
 */
package com.evdevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdevik.base.manager.ToastManager;

/**
 * 类的介绍：广播接收器,接收网络变化
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo activeInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // When no network is active the result is null, so nothing is shown.
        if (activeInfo == null) {
            return;
        }

        if (activeInfo.isAvailable() && activeInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //有数据网络
                ToastManager.getInstance().showToast("当前正在使用移动网络");
            }
        }

        // Together with the block above, a mobile-type network shows the same toast whether or not
        // isAvailable is true; Wi-Fi and other types show nothing.
        if (!activeInfo.isAvailable() && activeInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                ToastManager.getInstance().showToast("当前正在使用移动网络");
            }
        }
    }
}
