/*
 * Passes userId, phone, loginPhone and loginCode to loginService.selectUserLogin in that order and
 * returns its string.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.selectUserLoginData(
    userId: String,
    phone: String,
    loginPhone: String,
    loginCode: String
): String {
    return loginService.selectUserLogin(userId, phone, loginPhone, loginCode)
}
