/*
 * Posts userId and authCode as a string map to bindPhoneByUserId and returns the reply as text
 * through string(), leaving parsing to the caller.
 */
package com.base.record.viewmodel

import java.util.HashMap

internal class BindPhoneByUserIdData(private val viewModel: RecordViewModel, private val userId: String, private val authCode: String) {
    suspend fun fetch(): String {
        return viewModel.apiService.bindPhoneByUserId(HashMap<String, String>().apply {
            put("userId", userId)
            put("authCode", authCode)
        }).string()
    }
}
