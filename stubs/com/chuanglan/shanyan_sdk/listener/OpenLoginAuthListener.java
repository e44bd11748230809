/*
 * Stand-in for the Shanyan one-key sign-in SDK's callback for whether the sign-in page opened: a result code (1022 or 1000
 * for success, others for failure) and a result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
