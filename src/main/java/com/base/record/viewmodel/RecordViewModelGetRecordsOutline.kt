/*
 * Suspending extension returning apiService.getRecordsOutline() unchanged, a BaseModel wrapping a
 * String.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

suspend fun RecordViewModel.fetchRecordsOutline(): BaseModel<String>{
    return apiService.getRecordsOutline()
}
