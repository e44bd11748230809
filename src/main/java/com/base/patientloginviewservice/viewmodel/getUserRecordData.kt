/*
 * Passes userId to loginService.getUserRecord and returns its string unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.getUserRecordData(userId: String): String {
    return loginService.getUserRecord(userId)
}
