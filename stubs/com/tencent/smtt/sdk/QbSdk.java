/*
 * Stand-in for the X5 SDK entry point. X5 downloads its browser core as native code at run time;
 * this stand-in has no core, so initX5Environment reports what X5 reports when the core is
 * missing: the core initialisation finishes and the view initialisation answers false, meaning
 * web pages are shown by the system web view (which the stand-in WebView always uses).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /**
         * @param isX5Core true when the X5 core is in use, false when the system web view is
         */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * The settings tune how X5 loads its core (class loader, dex loader service); without a core
     * they have nothing to act on.
     */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /**
     * Answers on the main thread after the call returns, as X5 does once its background
     * initialisation ends.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
