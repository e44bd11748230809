/*
 * Posts phone, authCode and remark as a string map to the view model's bindPhone call, and returns
 * the reply body as text through string().
 */
package com.base.record.viewmodel

import java.util.HashMap

internal class BindPhoneData(private val viewModel: RecordViewModel, private val phone: String, private val code: String, private val remark: String) {

    suspend fun fetch(): String {
        return viewModel.apiService.bindPhone(HashMap<String, String>().apply {
            put("phone", phone)
            put("authCode", code)
            put("remark", remark)
        }).string()
    }
}
