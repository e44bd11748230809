/*
 * Single-method callback that hands one result object, or null, back to whoever opened a screen
 * or dialog.
 */
package com.evdevik.base.listener;

public interface OnCallBackListener {
    void onCallBack(Object data);
}
