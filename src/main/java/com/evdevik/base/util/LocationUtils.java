/*
 * Lazily created singleton that gets a location fix from AMap on demand. initLocation checks
 * permissions, creates and starts a new AMapLocationClient, and shares one callback. On the first
 * successful fix the callback stores the result, passes it as JSON to the registered listener,
 * uploads the longitude and latitude when a user is logged in, then stops the client.
 * getMapLocation returns the last fix as JSON, or "" before any fix.
 */
package com.evdevik.base.util;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.evdevik.base.http.manager.HttpUserServiceManager;
import com.evdevik.base.manager.UserManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.yanzhenjie.permission.AndPermission;

/**
 * 定位--单例
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";
    private static LocationUtils mInstance;
    /**
     * Static, and set only by the first getInstance call; contexts passed later are ignored.
     */
    private static Context mContext;
    private String lng = "";
    private AMapLocation mapLocation;
    /**
     * Each initLocation call replaces this with a new client.
     */
    private AMapLocationClient mLocationClient = null;
    private OnLocationListener listener;
    private static LocationManager locationManager;

    private LocationUtils(Context context) {
        mContext = context;
    }

    public static LocationUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocationUtils.class) {
                if (mInstance == null) {
                    mInstance = new LocationUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The listener stays registered, so later calls to initLocation() without an argument still
     * notify it.
     */
    public void initLocation(OnLocationListener listener) {
        this.listener = listener;
        initLocation();
    }

    public void initLocation() {
        // Missing either permission makes the call return silently, and no callback ever arrives.
        if (!AndPermission.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位成功回调
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationClient.startLocation();
    }

    public String getMapLocation() {
        if (mapLocation != null) {
            return JSON.toJSONString(mapLocation);
        }
        return "";
    }

    public AMapLocation getAMapLocation() {
        return mapLocation;
    }

    /**
     * 定位结果监听接口
     */
    public interface OnLocationListener {
        void onChange(String position);
    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                // Only results with error code 0 are used. stopLocation is reached only on
                // success, so after errors the client stays started.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    Log.e("gps", "当前纬度是:" + aMapLocation.getLatitude() + "当前经度是：" + aMapLocation.getLongitude());
                    mapLocation = aMapLocation;
                    if (listener != null)
                        listener.onChange(JSON.toJSONString(mapLocation));
                    // Coordinates are sent as strings, and only for a logged-in user.
                    if (UserManager.getInstance().isLogin()) {
                        JSONObject mJSONObject = new JSONObject();
                        mJSONObject.put("lng", String.valueOf(aMapLocation.getLongitude()));
                        mJSONObject.put("lat", String.valueOf(aMapLocation.getLatitude()));
                        HttpUserServiceManager.Companion.getInstance().saveLocation(mJSONObject, 1, null);
                    }
                    // Stopping here gives at most one successful fix per start.
                    mLocationClient.stopLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
