/*
 * Shows centred short toasts on the application context and drops any request made while an
 * earlier toast is still treated as on screen. showToast sets a busy flag and posts a delayed
 * message to the handler built in init. When that message arrives, the flag clears and the next
 * toast may show. init must run before showToast, because only its handler clears the flag.
 */
package com.evdevik.base.manager;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.evdevik.base.BaseApplication;

public class ToastManager {

    private static ToastManager toastManager;
    private Toast mToast;
    private Handler mHandler;

    private boolean isShowingToast;

    private ToastManager() {
    }

    public static synchronized ToastManager getInstance() {
        if (toastManager == null) {
            toastManager = new ToastManager();
        }
        return toastManager;
    }

    public void init() {
        mToast = Toast.makeText(BaseApplication.getApp(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // A Handler built without a Looper binds to the calling thread's looper, so init must be
        // called on a thread that has one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    isShowingToast = false;
                }
            }
        };
    }

    public void showToast(final String toastMsg) {
        try {
            // Requests that arrive while busy are dropped, not queued, so a second message within
            // about two seconds is lost.
            if (isShowingToast) {
                return;
            }
            mToast = Toast.makeText(BaseApplication.getApp(), "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setText(toastMsg);
            mToast.show();
            isShowingToast = true;
            // LENGTH_SHORT maps to 2000 ms and anything else to 3500 ms, roughly the system
            // display times, so the flag clears about when the toast disappears.
            int duration = mToast.getDuration() == Toast.LENGTH_SHORT ? 2000 : 3500;
            mHandler.sendEmptyMessageDelayed(1, duration);
            mToast = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
