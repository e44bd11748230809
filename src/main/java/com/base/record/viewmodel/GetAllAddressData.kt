/*
 * Fetches every CityBean from getAllAddress and returns the BaseModel reply with no filtering or
 * caching.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.CityBean

internal class GetAllAddressData(private val viewModel: RecordViewModel) {
    suspend fun fetch(): BaseModel<MutableList<CityBean>> {
       return  viewModel.apiService.getAllAddress()
    }
}
