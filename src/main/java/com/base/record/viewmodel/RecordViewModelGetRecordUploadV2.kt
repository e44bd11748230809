/*
 * Forwards the caller's string map to apiService.getRecordUploadV2 and returns the
 * BaseModel<RecordUploadBeanV2>; any thrown exception propagates.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.RecordUploadBeanV2

suspend fun RecordViewModel.fetchRecordUploadV2(map: HashMap<String, String>): BaseModel<RecordUploadBeanV2> {
    return apiService.getRecordUploadV2(map)
}
