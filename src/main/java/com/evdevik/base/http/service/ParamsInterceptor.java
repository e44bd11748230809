/*
 * Lets EncryptUtils extend the query of every GET request before it is sent; other methods pass
 * through as an unchanged copy. The existing query parameters and the current login token are
 * handed to encrptParams. Only entries whose names were not already in the query are appended.
 */
package com.evdevik.base.http.service;

import com.evdevik.base.manager.UserManager;
import com.limbo.encrypt.EncryptUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求拦截器 设置请求参数
 */
public class ParamsInterceptor implements Interceptor {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response proceed=null;
        try {
            Request request = chain.request();

            Request.Builder requestBuilder = request.newBuilder();
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            if (METHOD_GET.equals(request.method())) {
                HashMap<String, String> hashMap = new HashMap<>();
                HttpUrl httpUrl = urlBuilder.build();
                Set<String> names = httpUrl.queryParameterNames();
                for (String name : names) {
                    // queryParameter returns the first value for a name, so a repeated parameter
                    // enters the map only once.
                    String value = httpUrl.queryParameter(name);
                    if (value != null) {
                        hashMap.put(name, value);
                    }
                }
                EncryptUtils.encrptParams(hashMap, UserManager.getInstance().getToken());
                Set<Map.Entry<String, String>> entries = hashMap.entrySet();
                for (Map.Entry<String, String> next : entries) {
                    // Existing names are skipped, so a changed value for one of them is not
                    // written back; for ?a=1 and a map holding a and b, only b is appended.
                    if (!names.contains(next.getKey())){
                        urlBuilder.addQueryParameter(next.getKey(), next.getValue());
                    }
                }
                HttpUrl url = urlBuilder.build();
                requestBuilder.url(url);
            }
            proceed = chain.proceed(requestBuilder.build());

        } catch (Exception e) {
            chain.call().cancel();
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
        return proceed;
    }

}
