/*
 * Calls apiService.switch with no arguments and returns its reply read through string().
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.switchData() = apiService.switch().string()
