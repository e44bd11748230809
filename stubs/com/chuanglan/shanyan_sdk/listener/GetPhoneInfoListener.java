/*
 * Stand-in for the Shanyan one-key sign-in SDK's callback for the result of the phone number prefetch: a result code (1022 or 1000
 * for success, others for failure) and a result text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
