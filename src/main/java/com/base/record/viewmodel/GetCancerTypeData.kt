/*
 * Fetches CancerBean entries from getCancerType rather than getAllCancer, and returns the
 * BaseModel reply unchanged.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.CancerBean

internal class GetCancerTypeData(private val viewModel: RecordViewModel){
    suspend fun fetch():BaseModel<MutableList<CancerBean>>{
       return viewModel.apiService.getCancerType()
    }
}
