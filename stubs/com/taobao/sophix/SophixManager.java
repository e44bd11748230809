/*
 * Stand-in for the Sophix hot-fix SDK's manager. The real SDK asks its vendor's servers for
 * patches and loads them; no patch server can be reached here, so no patch is ever loaded.
 * The setters keep the configuration the app hands over, and initialize() reports through the
 * status listener, posted to the main thread as the SDK's answers arrive after start-up, that
 * there is no new patch (the SDK's code 6, CODE_REQ_NOUPDATE, in the normal request mode 0 with
 * patch version 0). killProcessSafely() ends the process as the SDK does, so that a waiting patch
 * would apply on the next launch.
 */
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {

    /** The SDK's status code for "no new patch was published". */
    public static final int CODE_REQ_NOUPDATE = 6;
    private static final String TAG = "Sophix";
    private static SophixManager instance;

    private Application context;
    private String appVersion;
    private String idSecret;
    private String appSecret;
    private String rsaSecret;
    private boolean enableDebug;
    private boolean enableFullLog;
    private PatchLoadStatusListener statusListener;

    public static synchronized SophixManager getInstance() {
        if (instance == null) {
            instance = new SophixManager();
        }
        return instance;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        this.idSecret = idSecret;
        this.appSecret = appSecret;
        this.rsaSecret = rsaSecret;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public SophixManager setEnableFullLog() {
        this.enableFullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    /**
     * No patch server is reachable, so nothing is loaded and the listener hears "no new patch".
     */
    public void initialize() {
        final String info = "no new patch: the patch server of app version " + appVersion
                + " cannot be reached from here";
        if (enableDebug || enableFullLog) {
            Log.d(TAG, info);
        }
        final PatchLoadStatusListener listener = statusListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoad(0, CODE_REQ_NOUPDATE, info, 0);
                }
            });
        }
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
