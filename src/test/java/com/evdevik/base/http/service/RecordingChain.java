/*
 * A hand-made OkHttp chain for the interceptor tests: it hands the interceptor the original request
 * and records the request the interceptor proceeds with, answering it with an empty 200.
 */
package com.evdevik.base.http.service;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class RecordingChain implements Interceptor.Chain {
    private final Request original;
    private Request sent;

    private RecordingChain(Request original) {
        this.original = original;
    }

    /** Runs the interceptor on the request and returns the request it sent down the chain. */
    static Request run(Interceptor interceptor, Request original) throws IOException {
        RecordingChain chain = new RecordingChain(original);
        interceptor.intercept(chain);
        assertNotNull(chain.sent);
        return chain.sent;
    }

    @Override
    public Request request() {
        return original;
    }

    @Override
    public Response proceed(Request request) {
        sent = request;
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body(ResponseBody.create("", null)).build();
    }

    @Override
    public Connection connection() {
        return null;
    }

    @Override
    public Call call() {
        return null;
    }

    @Override
    public int connectTimeoutMillis() {
        return 0;
    }

    @Override
    public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
        return this;
    }

    @Override
    public int readTimeoutMillis() {
        return 0;
    }

    @Override
    public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
        return this;
    }

    @Override
    public int writeTimeoutMillis() {
        return 0;
    }

    @Override
    public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
        return this;
    }
}
