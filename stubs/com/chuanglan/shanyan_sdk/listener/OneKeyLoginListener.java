/*
 * Stand-in for the Shanyan one-key sign-in SDK's callback for what the user did on the sign-in page (sign in, cancel): a result code (1022 or 1000
 * for success, others for failure) and a result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
