/*
 * Stand-in for the X5 web view's chrome-client interface; only its nested CustomViewCallback is
 * used, the handle a page's full-screen (custom) view is closed with. The stand-in web view wraps
 * the system web view's callback in it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
