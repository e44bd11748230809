/*
 * Passes medicalRecordId unchanged to apiService.queryMrFull and returns whatever that call
 * returns.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.queryMrFullData(medicalRecordId: String) = apiService.queryMrFull(medicalRecordId)
