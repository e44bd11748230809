/*
 * Stand-in for the X5 ValueCallback: a value handed back once, e.g. the files a page's file chooser
 * picked. As in X5 it extends the system web view's ValueCallback, so the stand-in web view can pass
 * it to the system web view directly.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
