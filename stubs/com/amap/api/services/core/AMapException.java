/*
 * Stand-in for the AMap search SDK's error, with the SDK's code for a failed connection to its
 * search service.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** AMap's code for a request that succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    /** AMap's code for "http or socket connection failed". */
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1806;

    public AMapException(String message) {
        super(message);
    }
}
