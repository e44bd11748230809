/*
 * Told whether the shop accepted the user's sign-in (see YouZanActivity).
 */
package com.base.webcache

interface OnAuthorizationListener {
    fun onSuccess()
    fun onFail()
}
