/*
 * Fetches a configuration tip string by passing the given configKey straight to getConfigTips.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

internal class GetConfigTipsData(private val viewModel: RecordViewModel, private val configKey: String) {
    suspend fun fetch(): BaseModel<String> {
        return viewModel.apiService.getConfigTips(configKey)
    }
}
