/*
 * Stand-in for the Alibaba mobile analytics (MAN) analytics object. The real init registers the
 * app key with its vendor's servers, which cannot be reached here, so init only says in the local
 * log that hits stay local. The app version and the signed-in user's account given to it are
 * kept and logged with every hit of the default tracker, as the real service attaches them to
 * the hits it uploads.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {

    private final MANTracker defaultTracker = new MANTracker(this);
    private String appVersion;
    private String userNick;
    private String userId;

    public void init(Application application, Context context, String appKey, String appSecret) {
        Log.i("MANAnalytics", "configured " + appKey + "; the analytics servers are not reachable here, so hits stay local");
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }

    public MANTracker getDefaultTracker() {
        return defaultTracker;
    }

    /** The app version and user account a hit is logged with. */
    String describeContext() {
        return "app version " + appVersion + ", user " + userNick + " (" + userId + ")";
    }
}
