/*
 * Posts only the phone number to deletePhone and returns the reply as text through string().
 */
package com.base.record.viewmodel

import java.util.HashMap

internal class DeletePhoneData(private val viewModel: RecordViewModel, private val phone: String) {
    suspend fun fetch(): String {
        return viewModel.apiService.deletePhone(HashMap<String,String>().apply {
            put("phone",phone)
        }).string()
    }
}
