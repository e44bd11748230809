/*
 * The web view of the app's web pages when the cached web is on (see WebCacheService): the app's
 * bridged X5 web view (WVJBWebView, whose JavaScript bridge the pages talk to) set up to keep what
 * it loads: JavaScript, DOM storage and the HTTP cache are on, and a page is taken from the cache
 * when it is still fresh there. The page's handler and its answer callback have this class's own
 * types, and the app's clients are set through setProxyWebViewClient / setProxyWebChromeClient,
 * behind the bridge's own client.
 */
package com.base.webcache;

import android.content.Context;

import com.evdevik.base.view.WVJBWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

public class CacheWebView extends WVJBWebView {

    /**
     * Answers the page's calls: key is the name the page called, data its value, and the result
     * goes back through the callback.
     */
    public abstract static class WVJBHandler<T, R> {
        public abstract void handler(String key, Object data, WVJBResponseCallback<Object> callback);
    }

    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    public CacheWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
    }

    public void registerHandler(final WVJBHandler<Object, Object> handler) {
        super.registerHandler(new WVJBWebView.WVJBHandler() {
            @Override
            public void handler(String key, Object data, final WVJBWebView.WVJBResponseCallback<Object> callback) {
                handler.handler(key, data, callback == null ? null : new WVJBResponseCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public void setProxyWebViewClient(WebViewClient client) {
        setWebViewClient(client);
    }

    public void setProxyWebChromeClient(WebChromeClient client) {
        setWebChromeClient(client);
    }
}
