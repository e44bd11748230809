/*
 * Stand-in for the Alibaba mobile analytics (MAN) tracker. The real tracker uploads each hit to
 * its vendor's servers; those cannot be reached here, so send() writes the hit, with the app
 * version and user account of its analytics, to the local log (tag "MANTracker") and nothing
 * leaves the device.
 */
package com.alibaba.sdk.android.man;

import android.util.Log;

import java.util.Map;

public class MANTracker {

    private final MANAnalytics analytics;

    MANTracker(MANAnalytics analytics) {
        this.analytics = analytics;
    }

    public void send(Map<String, String> hit) {
        Log.i("MANTracker", "hit (kept local, " + analytics.describeContext() + "): " + hit);
    }
}
