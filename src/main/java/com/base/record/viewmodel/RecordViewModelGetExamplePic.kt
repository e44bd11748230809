/*
 * Suspending extension returning apiService.getExamplePic() as is, a BaseModel wrapping a String.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

suspend fun RecordViewModel.fetchExamplePic(): BaseModel<String>{
    return apiService.getExamplePic()
}
