/*
 * Stand-in for the AMap location callback: it gets each location result, a fix or an error.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
