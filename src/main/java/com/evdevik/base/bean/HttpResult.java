/*
 * The envelope of every app API reply: a status code ("SUCCESS" or "00000" on success, or a
 * server error code such as "INVALID_TOKEN"), a message to show, and the typed payload. Gson
 * fills it from the response body through the Retrofit converter.
 */
package com.evdevik.base.bean;

public class HttpResult<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
