/*
 * Suspending extension returning apiService.getRecordsMrExt() unchanged, a BaseModel wrapping a
 * String.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

suspend fun RecordViewModel.fetchRecordsMrExt(): BaseModel<String>{
    return apiService.getRecordsMrExt()
}
