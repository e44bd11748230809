/*
 * Returns the getLoginPhones() response as raw text via string(), leaving parsing to callers.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.fetchLoginPhones(): String{
    return apiService.getLoginPhones().string()
}
