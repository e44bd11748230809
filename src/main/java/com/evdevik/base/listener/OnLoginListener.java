/*
 * Callback told whether the user is logged in: UserManager calls it on every login and logout,
 * and RouterManager calls it once after a login it started succeeds.
 */
package com.evdevik.base.listener;

public interface OnLoginListener {
    void onResult(boolean isLogin);
}
