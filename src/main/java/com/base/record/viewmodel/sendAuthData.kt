/*
 * Wraps the phone in a one-entry map under key phone, calls apiService.sendAuth and returns the
 * reply read through string().
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.sendAuthData(phone: String) = HashMap<String, String>().let {
    it["phone"] = phone
    apiService.sendAuth(it).string()
}
