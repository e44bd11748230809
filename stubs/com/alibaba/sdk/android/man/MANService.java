/*
 * Stand-in for the Alibaba mobile analytics (MAN) service: it holds the one MANAnalytics of the
 * process.
 */
package com.alibaba.sdk.android.man;

public class MANService {

    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
