/*
 * Logs each request and response, reports how long calls take, and signs the user out on a 401.
 * The request body is copied into a separate buffer and decoded for the log. After the call
 * proceeds, the whole response body is buffered and read from a clone, so the caller still
 * receives it intact. Log text goes to LogUtils and, when one is registered, to the Aladdin log
 * listener. The elapsed time goes to the time listener and, past the configured limit, to
 * CatchService.
 */
package com.evdevik.base.http.service;

import com.evdevik.base.BaseApplication;
import com.evdevik.base.help.router.RouterManager;
import com.evdevik.base.manager.ToastManager;
import com.evdevik.base.manager.UserManager;
import com.evdevik.base.util.LogUtils;
import com.base.aladdin.AladdinService;
import com.base.aladdin.model.TimeModel;
import com.base.exceptionlog.log.CatchService;

import io.agora.rtc2.internal.DeviceUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLogInterceptor";
    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            String requestBodyStr = null;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer requestBuffer = new Buffer();
                requestBody.writeTo(requestBuffer);
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // The charset comes from the body's content type, and stays UTF-8 when there
                    // is no content type or it names no charset.
                    charset = contentType.charset(UTF8);
                }
                requestBodyStr = requestBuffer.readString(charset);
            }

            if (AladdinService.Companion.getLogListener() != null) {
                AladdinService.Companion.getLogListener().http("发送请求: method：" + request.method() + "\nurl：" + request.url()+"\n请求头："+request.headers()+"\n" + "请求参数: " + requestBodyStr);
            }
            LogUtils.d("发送请求: method：" + request.method() + "\nurl：" + request.url()+"\n请求头："+request.headers()+"\n" + "请求参数: " + requestBodyStr);

            // startTime is taken before proceed, so the measured time covers the network call plus
            // buffering and logging of the response.
            long startTime = System.currentTimeMillis();
            response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE bytes makes the source read the whole body into its
            // buffer; reading a clone below leaves that buffer untouched for whoever consumes the
            // response next.
            source.request(Long.MAX_VALUE);
            Buffer responseBuffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            final Buffer buffer = responseBuffer.clone();
            final String responseBodyStr = buffer.readString(charset);
            LogUtils.d("收到响应: code:" + response.code() + "\n请求url：" + response.request().url() + "\n请求body：" + requestBodyStr + "\n" + ("Response: " + responseBodyStr));
            if (AladdinService.Companion.getLogListener() != null) {
                AladdinService.Companion.getLogListener().http("收到响应: code:" + response.code() + "\n请求url："+response.request().url()+"\n请求body：" + requestBodyStr + "\n" +  ("Response: " + responseBodyStr));
            }
            long consumedTime = System.currentTimeMillis() - startTime;
            if (AladdinService.Companion.getTimeListener() != null) {
                AladdinService.Companion.getTimeListener().httpTime(new TimeModel(response.request().url().toString(), consumedTime));
            }
            // A limit of zero or less turns the slow-request report off. With a limit of 3000, a
            // call taking 3200 ms is reported with its URL, duration, start time and device info.
            if (consumedTime > BaseApplication.getApp().isUseNew().getHttpTime() && BaseApplication.getApp().isUseNew().getHttpTime() > 0) {
                CatchService.Companion.getInstance().uploadOtherLog("http请求超时", "url:" + request.url() + "\n" + "请求时间:" + consumedTime + "ms" + "\n" + "发起时间戳:" + startTime + "\n" + "设备类型:" + DeviceUtils.getDeviceInfo());
            }
            // This checks the raw HTTP status, while MyObserver handles the token codes inside a
            // parsed body; the response is returned either way.
            if (response.code() == 401) {
                //等于401表示，token失效了，退出到登录界面重新登录
                if (UserManager.getInstance().isLogin()) {
                    ToastManager.getInstance().showToast("登录信息失效,请重新登录");
                    UserManager.getInstance().logout();
                    RouterManager.getInstance().openMainActivity("login");
                } else {
                    RouterManager.getInstance().openLoginActivity();
                }
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception after the first proceed returns the response already obtained; one from
            // the first proceed makes the chain proceed once more with the original request.
            if (response != null) {
                return response;
            }
            return chain.proceed(request);
        }
    }
}
