/*
 * Builds Retrofit instances that all share one OkHttpClient, created lazily, so the cache,
 * timeouts and interceptors are set up once for every service. getInstance makes a new Retrofit
 * for each base URL with RxJava call adapters and a Gson converter. createService turns an
 * interface into its implementation.
 */
package com.evdevik.base.http.service;

import com.evdevik.base.BaseApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {
    private static volatile RetrofitService instance = null;
    private static OkHttpClient mOkHttpClient = null;
    private Retrofit mRetrofit;

    private RetrofitService(OkHttpClient okHttpClient, String baseUrl) {

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public static RetrofitService getInstance(String baseUrl) {
        return new RetrofitService(getOkHttpClient(), baseUrl);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            //缓存设置
            File dir = BaseApplication.getApp().getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache directory is used instead.
            if (dir == null) {
                dir = BaseApplication.getApp().getCacheDir();
            }
            File cacheFile = new File(dir.toString(), "ok_cache");
            // 1024 * 1024 * 10 is 10,485,760 bytes, the largest size the response cache may reach.
            Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(cache)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS);
            //设置请求头拦截器
            builder.addInterceptor(new HeaderInterceptor());

            //设置请求参数拦截器
            builder.addInterceptor(new ParamsInterceptor());

            //设置缓存拦截器
            builder.addInterceptor(new CacheInterceptor());

            //日志拦截器
            builder.addInterceptor(new HttpLogInterceptor());


            mOkHttpClient = builder.build();
        }

        return mOkHttpClient;
    }

    public  <T> T createService(Class<T> clz) {
        return mRetrofit.create(clz);
    }
}
