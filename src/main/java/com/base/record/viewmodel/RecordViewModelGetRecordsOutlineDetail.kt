/*
 * Suspending extension returning apiService.getRecordsOutlineDetail() unchanged, typed as a
 * BaseModel of RecordsOutlineModel.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.RecordsOutlineModel

suspend fun RecordViewModel.fetchRecordsOutlineDetail(): BaseModel<RecordsOutlineModel>{
    return apiService.getRecordsOutlineDetail()
}
