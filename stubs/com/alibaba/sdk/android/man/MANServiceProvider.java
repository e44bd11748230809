/*
 * Stand-in for the Alibaba mobile analytics (MAN) service provider. getService() returns the one
 * MANService of the process, whose analytics' default tracker logs hits locally (the real service
 * uploads them to its vendor's servers, which cannot be reached here).
 */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
