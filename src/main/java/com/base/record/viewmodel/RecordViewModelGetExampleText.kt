/*
 * Suspending extension returning apiService.getExampleText() as is, a BaseModel wrapping a String.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

suspend fun RecordViewModel.fetchExampleText(): BaseModel<String>{
    return apiService.getExampleText()
}
