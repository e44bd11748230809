/*
 * The base of the login and record modules' screens: the crash-guarded LifeCatchActivity (set-up
 * in create, hooks resume and destroy) plus page statistics. Each screen names its page id in
 * getTCName and may add parameters in setPageMap; while the screen is in front the page is counted
 * as open (DCUtils.onPageStart on resume, onPageEnd on pause). A screen with an empty name is not
 * counted.
 */
package com.base.view;

import android.text.TextUtils;

import com.base.exceptionlog.LifeCatchActivity;
import com.evdevik.base.help.dc.DCUtils;

import java.util.HashMap;

public abstract class BaseActivity extends LifeCatchActivity {

    /**
     * Extra parameters of the page statistics, or null.
     */
    protected abstract HashMap<String, String> setPageMap();

    /**
     * The page id of the statistics; empty for a screen that is not counted.
     */
    protected abstract String getTCName();

    @Override
    protected void onResume() {
        super.onResume();
        String name = getTCName();
        if (!TextUtils.isEmpty(name)) {
            DCUtils.INSTANCE.onPageStart(name, setPageMap());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String name = getTCName();
        if (!TextUtils.isEmpty(name)) {
            DCUtils.INSTANCE.onPageEnd(name);
        }
    }
}
