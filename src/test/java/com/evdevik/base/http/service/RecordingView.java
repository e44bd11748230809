/*
 * An IHttpView for the observer tests that records each callback ("success 3", "error 4") and what
 * it was given (the HttpResult or the Throwable), in order.
 */
package com.evdevik.base.http.service;

import com.evdevik.base.bean.HttpResult;
import com.evdevik.base.http.IHttpView;

import java.util.ArrayList;
import java.util.List;

final class RecordingView implements IHttpView {
    final List<String> calls = new ArrayList<>();
    final List<Object> received = new ArrayList<>();

    @Override
    public void onSuccess(int type, HttpResult result) {
        calls.add("success " + type);
        received.add(result);
    }

    @Override
    public void onError(int type, Throwable e) {
        calls.add("error " + type);
        received.add(e);
    }
}
