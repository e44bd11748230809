/*
 * Item-child click listener for a BaseQuickAdapter that ignores repeated taps: a click on a child
 * view is passed on to onItemChildMultiClick only when at least MIN_CLICK_DELAY_TIME ms have gone
 * by since the last click this listener accepted.
 */
package com.evdevik.base.view;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public abstract class OnItemChildMultiClickListener implements OnItemChildClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    public abstract void onItemChildMultiClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onItemChildMultiClick(adapter, view, position);
        }
    }
}
