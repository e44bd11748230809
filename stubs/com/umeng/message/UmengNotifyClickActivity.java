/*
 * Stand-in for the Umeng activity that vendor push channels open when their notification is
 * tapped. The SDK reads the message from the opening intent and hands it to onMessage after the
 * activity is created; this stand-in does the same when the intent carries the message in its
 * "body" extra, posting onMessage to the main thread so that it runs after onCreate returns.
 * The default onMessage does nothing.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("body") != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onMessage(intent);
                }
            });
        }
    }

    public void onMessage(Intent intent) {
    }
}
