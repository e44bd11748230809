/*
 * Calls apiService.getSubInfoTypeByUserV2 directly and returns its result unchanged, with no
 * arguments or processing.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.getSubInfoTypeByUserV2Data() = apiService.getSubInfoTypeByUserV2()
