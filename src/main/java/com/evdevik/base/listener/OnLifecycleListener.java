/*
 * Callback for the app as a whole coming to the foreground or going to the background, called by
 * ActivityManager with state 1 (resumed) or 0 (paused) and the activity that caused the change.
 */
package com.evdevik.base.listener;

import android.app.Activity;

public interface OnLifecycleListener {
    void onLifeCycle(int state, Activity activity);
}
