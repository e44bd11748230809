/*
 * Stand-in for the X5 WebViewClient: page-load callbacks of a stand-in WebView, called from the
 * system web view's client that the WebView installs. The defaults do what the system client's
 * do: a link is loaded in the same web view and the page events are ignored.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    /**
     * @return true when the app handled the url itself, false to let the web view load it
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
