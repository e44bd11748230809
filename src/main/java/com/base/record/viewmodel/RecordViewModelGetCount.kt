/*
 * Suspending extension that returns apiService.getCount() unchanged, a BaseModel holding an Int.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

suspend fun RecordViewModel.fetchCount(): BaseModel<Int>{
    return apiService.getCount()
}
