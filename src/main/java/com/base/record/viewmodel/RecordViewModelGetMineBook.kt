/*
 * Passes the caller's string map to apiService.getMineBook and returns its BaseModel<JSONObject>.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel

import org.json.JSONObject

suspend fun RecordViewModel.fetchMineBook(map: HashMap<String,String>): BaseModel<JSONObject>{
    return apiService.getMineBook(map)
}
