/*
 * Callback for a WeChat login: receives the authorization code that WeChat returns.
 */
package com.evdevik.base.listener;

public interface OnWxLoginListener {
    void onWxLogin(String code);
}
