/*
 * The callback side of every HTTP request made through the service managers. MyObserver calls
 * onSuccess with the request's int type and the parsed result when the server answers with a
 * success code, and onError with the same type and the throwable, or with null when the server
 * answered with another code. Screens, dialogs and helpers implement it and switch on the type.
 */
package com.evdevik.base.http;

import com.evdevik.base.bean.HttpResult;

public interface IHttpView {

    void onSuccess(int type, HttpResult result);

    void onError(int type, Throwable e);
}
