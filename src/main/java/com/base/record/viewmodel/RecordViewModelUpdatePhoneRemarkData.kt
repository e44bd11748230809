/*
 * Sends a phone number and its remark to the API as a two-entry map and returns the raw response
 * body text.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.updatePhoneRemarkData(phone: String,remark :String ): String {
    val map:HashMap<String,String> = HashMap()
    map["phone"] = phone
    map["remark"] = remark
    return apiService.updatePhoneRemark(map).string()
}
