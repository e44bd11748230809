/*
 * Click listener that ignores repeated taps: a click is passed on to onMultiClick only when at
 * least MIN_CLICK_DELAY_TIME ms have gone by since the last click this listener accepted, so a
 * quick double tap opens a page or sends a request once.
 */
package com.evdevik.base.view;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }
}
