/*
 * Stand-in for the Shanyan one-key sign-in SDK's manager. One-key sign-in asks the mobile
 * operator's gateway, through Shanyan's servers, for the phone's number; neither can be reached
 * here. So every step answers, on the main thread, with the SDK's failure code 1023 and a text
 * saying why: init and getPhoneInfo never report 1022 (success) and openLoginAuth never opens
 * the sign-in page, so the app keeps to its SMS sign-in. setAuthThemeConfig keeps the page
 * configs; finishAuthActivity has no open page to close.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {

    /** The SDK's code for a failed init, prefetch or page opening. */
    private static final int CODE_FAILED = 1023;
    private static final String UNAVAILABLE = "the one-key sign-in service cannot be reached from here";
    private static OneKeyLoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, final InitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(CODE_FAILED, UNAVAILABLE);
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_FAILED, UNAVAILABLE);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.portraitConfig = portraitConfig;
        this.landscapeConfig = landscapeConfig;
    }

    /**
     * Only the opening callback answers (with the failure); the page callback would report what
     * the user did on a page that never opens.
     */
    public void openLoginAuth(boolean finishOnSuccess, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_FAILED, UNAVAILABLE);
            }
        });
    }

    public void finishAuthActivity() {
    }
}
