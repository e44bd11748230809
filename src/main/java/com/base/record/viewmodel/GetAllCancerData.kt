/*
 * Fetches the full CancerBean list from getAllCancer and passes the BaseModel reply through
 * unchanged.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.CancerBean

internal class GetAllCancerData(private val viewModel: RecordViewModel) {
    suspend fun fetch(): BaseModel<MutableList<CancerBean>> {
        return viewModel.apiService.getAllCancer()
    }
}
