/*
 * Stand-in for the X5 WebChromeClient: browser-window callbacks of a stand-in WebView (progress,
 * title, full-screen view, file chooser), called from the system web view's chrome client that the
 * WebView installs. The defaults do what the system client's do.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    /**
     * The file chooser of web views before Android 5; the system web view of the stand-in never
     * asks through it. The default picks nothing.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /**
     * @return true when the app shows a chooser and will answer filePathCallback, false to cancel
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * What a page's file input asks for; the stand-in passes on the system web view's parameters.
     */
    public static abstract class FileChooserParams {

        /**
         * An intent that opens a picker for the requested file types.
         */
        public abstract Intent createIntent();

        /**
         * The picked files in a picker's result, or null when it was cancelled.
         */
        public static Uri[] parseResult(int resultCode, Intent data) {
            return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }
    }
}
