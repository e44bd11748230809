/*
 * Fetches the BootPageModel list from getBootPage and hands the BaseModel reply back as it is.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.BootPageModel

internal class GetBootPageData(private val viewModel: RecordViewModel) {
    suspend fun fetch(): BaseModel<MutableList<BootPageModel>> {
       return viewModel.apiService.getBootPage()
    }
}
