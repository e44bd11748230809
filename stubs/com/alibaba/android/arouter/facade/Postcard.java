/*
 * Stand-in for ARouter's Postcard: one navigation request. It holds the route path and a Bundle of
 * extras filled by the with* calls; navigation() hands it to ARouter, which starts the routed
 * activity with the extras or returns a new instance of the routed fragment with the extras as its
 * arguments.
 */
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

public final class Postcard {

    private final String path;
    private final Bundle mBundle = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return mBundle;
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * Starts the routed activity (returning null) or returns the new fragment; null as well when
     * no class carries this path.
     */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
