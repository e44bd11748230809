/*
 * Stand-in for the Umeng push registration callback: onSuccess gets the device token, onFailure
 * an error code and its description.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
