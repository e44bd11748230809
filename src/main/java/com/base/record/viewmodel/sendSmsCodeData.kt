/*
 * Wraps userId in a one-entry map under key userId, calls apiService.sendSmsCode and returns the
 * reply read through string().
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.sendSmsCodeData(userId: String) = HashMap<String, String>().let {
    it["userId"] = userId
    apiService.sendSmsCode(it).string()
}
