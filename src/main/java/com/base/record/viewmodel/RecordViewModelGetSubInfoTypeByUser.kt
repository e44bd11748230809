/*
 * Forwards the caller's string map to apiService.getSubInfoTypeByUser and returns its
 * BaseModel<RecordDetailBean> untouched.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.RecordDetailBean

suspend fun RecordViewModel.fetchSubInfoTypeByUser(map: HashMap<String,String>): BaseModel<RecordDetailBean>{
    return apiService.getSubInfoTypeByUser(map)
}
