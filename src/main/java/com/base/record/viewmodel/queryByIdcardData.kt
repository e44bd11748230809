/*
 * Puts the idcard argument into a new one-entry map under key idCard and passes that map to
 * apiService.queryByIdcard.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.queryByIdcardData(idcard: String) = HashMap<String, String>().let {
    it["idCard"] = idcard
    apiService.queryByIdcard(it)
}
