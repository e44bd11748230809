/*
 * Lets the app show the last answers while offline. Without a network a request is answered from
 * the OkHttp response cache only (FORCE_CACHE, up to four weeks old); with a network it goes to
 * the server, and the answer is marked as stale at once (max-age=0), so online screens always get
 * fresh data.
 */
package com.evdevik.base.http.service;

import androidx.annotation.NonNull;

import com.evdevik.base.util.NetworkUtils;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    private static final int MAX_STALE_SECONDS = 60 * 60 * 24 * 28;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = !"none".equals(NetworkUtils.getAPNType());
        if (!online) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (online) {
            return response.newBuilder()
                    .header("Cache-Control", "public, max-age=0")
                    .removeHeader("Pragma")
                    .build();
        }
        return response.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE_SECONDS)
                .removeHeader("Pragma")
                .build();
    }
}
