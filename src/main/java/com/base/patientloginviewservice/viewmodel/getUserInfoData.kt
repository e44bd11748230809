/*
 * Passes userId to loginService.getUserInfo and returns its string unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.getUserInfoData(userId: String): String {
    return loginService.getUserInfo(userId)
}
