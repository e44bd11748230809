/*
 * Adds identification and signing headers to every outgoing request before passing it down the
 * OkHttp chain. intercept always adds the version and user-agent headers. It adds the phone and
 * login token when they are set, and the signature headers from addSign. Unless a special login is
 * active, it also adds the device token and, once the privacy flag is stored as true, the device
 * id.
 */
package com.evdevik.base.http.service;

import android.text.TextUtils;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.AppUtils;
import com.evdevik.base.util.SPUtils;
import com.base.api.SignUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response proceed;
        Request request = chain.request();
        try {
            Request.Builder builder = request.newBuilder();
            builder.addHeader("appVersion", AppUtils.getVersionName())
                    .addHeader("user-agent", AppUtils.getUserAgent());
            if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                builder.addHeader("authPhone", UserManager.getInstance().getPhone());
            }
            if (!TextUtils.isEmpty(UserManager.getInstance().getToken())) {
                builder.addHeader("loginToken", UserManager.getInstance().getToken());
            }
            addSign(request, builder);
            if (!UserManager.getInstance().getSpecialLogin()){
                if (!TextUtils.isEmpty(UserManager.getInstance().getDeviceToken())) {
                    builder.addHeader("deviceToken", UserManager.getInstance().getDeviceToken());
                }
                if (SPUtils.getBoolean("IS_AGREE_PRIVACY_01", false)) {
                    builder.addHeader("deviceId", BaseApplication.getApp().getUtdId());
                }
            }
            proceed = chain.proceed(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the chain proceeds with an unmodified copy of the request,
            // carrying none of the added headers.
            try {
                proceed = chain.proceed(request.newBuilder().build());
            } catch (IOException retryError) {
                chain.call().cancel();
                retryError.addSuppressed(e);
                throw retryError;
            }
        }
        return proceed;
    }


    public void addSign(Request original, Request.Builder requestBuilder) {
        String url = original.url().toString();
        url = url.substring(url.indexOf("."), url.length());
        url = url.substring(url.indexOf("/"), url.length());
        if (url.contains("?")) {
            url = url.substring(0,url.indexOf("?"));
        }

        // a time offset of more than ten minutes is discarded
        if (Math.abs(UserManager.getInstance().currentTime) > 600000L) {
            UserManager.getInstance().currentTime = 0L;
        }

        // The value passed on is the local clock minus the stored offset; for example, an offset
        // of 5000 gives now minus five seconds. It is sent as a decimal string with version
        // "1.0.0", and every entry of the returned map becomes a header.
        long deviation =  (System.currentTimeMillis() - UserManager.getInstance().currentTime);

        final HashMap<String, String> signMap = SignUtil.INSTANCE.getSignMap(BaseApplication.ak, BaseApplication.sk, url, "1.0.0", deviation + "");

        for (String key: signMap.keySet()) {
            requestBuilder.addHeader(key,signMap.get(key));
        }
    }

}
