/*
 * Stand-in for the AMap location result: an android.location.Location with AMap's error code
 * (0 for a fix, others for the reason there is none) and the city code of the fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** AMap's error code for a failed connection to its location service. */
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;

    private int errorCode;
    private String cityCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
