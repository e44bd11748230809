/*
 * Calls apiService.queryMrInfoByUser directly and returns its result unchanged, with no arguments.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.queryMrInfoByUserData() = apiService.queryMrInfoByUser()
