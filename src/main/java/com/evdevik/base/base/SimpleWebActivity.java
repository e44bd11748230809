/*
 * Opens a plain titled web page, such as the user agreement and the privacy policy, which must be
 * readable before the user has consented and so without the app's X5 web core. The page is shown
 * by the login module's WebActivity, which does exactly that; nothing opens without a screen to
 * start it from.
 */
package com.evdevik.base.base;

import android.app.Activity;

import com.base.patientloginviewservice.activity.WebActivity;

public class SimpleWebActivity {

    public static void open(Activity activity, String url, String title) {
        if (activity == null || url == null) {
            return;
        }
        WebActivity.Companion.start(url, title == null ? "" : title, activity);
    }
}
