/*
 * X5 web view with a JavaScript bridge in the WebViewJavascriptBridge style. After every page
 * load it injects a script that defines window.WebViewJavascriptBridge (callHandler, registerHandler)
 * and then runs the page's waiting window.WVJBCallbacks and fires "WebViewJavascriptBridgeReady".
 * A page's callHandler(name, data, responseCallback) arrives through the "WVJBInterface" Java object
 * as one JSON message; it is handed on the main thread to the single handler set with
 * registerHandler, together with a callback whose result goes back to the page's responseCallback.
 * callHandler on this side calls a handler the page registered, with an optional value. Messages
 * for the page sent before the bridge script is in place wait and go out right after injection.
 * The app's own WebViewClient keeps working: it is wrapped by an inner client that only adds the
 * injection and swallows the bridge's "__bridge_loaded__" url.
 */
package com.evdevik.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.evdevik.base.util.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

public class WVJBWebView extends WebView {

    /**
     * The one handler for every call from the page; key is the name the page called.
     */
    public interface WVJBHandler {
        void handler(String key, Object data, WVJBResponseCallback<Object> callback);
    }

    /**
     * Takes the result for the page; the value may be a String, Number, Boolean, org.json or
     * fastjson object, or any bean fastjson can write.
     */
    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    private static final String BRIDGE_NAME = "WVJBInterface";
    private static final String BRIDGE_LOADED = "__bridge_loaded__";
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var messageHandlers={};var responseCallbacks={};var uniqueId=1;"
            + "function callHandler(handlerName,data,responseCallback){"
            + "if(arguments.length==2&&typeof data=='function'){responseCallback=data;data=null;}"
            + "var message={handlerName:handlerName,data:data};"
            + "if(responseCallback){var callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[callbackId]=responseCallback;message.callbackId=callbackId;}"
            + "window." + BRIDGE_NAME + ".notice(JSON.stringify(message));}"
            + "function registerHandler(handlerName,handler){messageHandlers[handlerName]=handler;}"
            + "function _handleMessageFromJava(message){"
            + "if(message.responseId){var responseCallback=responseCallbacks[message.responseId];"
            + "if(responseCallback){delete responseCallbacks[message.responseId];"
            + "responseCallback(message.responseData);}return;}"
            + "var handler=messageHandlers[message.handlerName];"
            + "if(handler){handler(message.data,function(){});}}"
            + "window.WebViewJavascriptBridge={callHandler:callHandler,registerHandler:registerHandler,"
            + "_handleMessageFromJava:_handleMessageFromJava};"
            + "var callbacks=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(callbacks){for(var i=0;i<callbacks.length;i++){callbacks[i](window.WebViewJavascriptBridge);}}"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WVJBHandler messageHandler;
    private WebViewClient appWebViewClient;
    private volatile boolean isBridgeReady = false;
    private List<String> startupMessages = new ArrayList<>();

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
        super.setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(WVJBHandler handler) {
        messageHandler = handler;
    }

    /**
     * Drops the handler, so later calls from the page get no answer.
     */
    public void unRegisterHandler() {
        messageHandler = null;
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null);
    }

    public void callHandler(String handlerName, Object data) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", toJsonValue(data));
            }
            dispatchMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public WebViewClient getWebViewClient() {
        return appWebViewClient;
    }

    /**
     * Keeps the app's client, which the inner bridge client calls for every event.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        appWebViewClient = client;
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString();
        synchronized (this) {
            if (!isBridgeReady) {
                startupMessages.add(json);
                return;
            }
        }
        sendToPage(json);
    }

    private void sendToPage(String json) {
        // U+2028 and U+2029 are valid inside JSON strings but end a line in JavaScript.
        final String script = "WebViewJavascriptBridge._handleMessageFromJava("
                + json.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    private void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> messages;
        synchronized (this) {
            isBridgeReady = true;
            messages = startupMessages;
            startupMessages = new ArrayList<>();
        }
        for (String json : messages) {
            sendToPage(json);
        }
    }

    /**
     * Turns a value into one org.json can put into a message: JSON-like values stay as they are,
     * anything else is written by fastjson and read back.
     */
    private static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof String
                || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        try {
            return new JSONTokener(JSON.toJSONString(value)).nextValue();
        } catch (JSONException e) {
            return value.toString();
        }
    }

    private void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // This side never asks the page for an answer, so responses need no handling.
            if (message.has("responseId")) {
                return;
            }
            String handlerName = message.optString("handlerName");
            Object data = message.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback<Object> callback = result -> {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", toJsonValue(result));
                    dispatchMessage(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };
            if (messageHandler != null) {
                messageHandler.handler(handlerName, data, callback);
            }
        } catch (JSONException e) {
            LogUtils.e("WVJBWebView bad message: " + json);
        }
    }

    /**
     * Object the page reaches as window.WVJBInterface; called on the web view's JavaScript thread.
     */
    private class BridgeInterface {
        @JavascriptInterface
        public void notice(final String json) {
            mainHandler.post(() -> handleMessage(json));
        }
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.toLowerCase().contains(BRIDGE_LOADED)) {
                injectBridge();
                return true;
            }
            if (appWebViewClient != null) {
                return appWebViewClient.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page has no bridge until it finishes loading.
            isBridgeReady = false;
            if (appWebViewClient != null) {
                appWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectBridge();
            if (appWebViewClient != null) {
                appWebViewClient.onPageFinished(view, url);
            }
        }
    }
}
