/*
 * Passes phone and auth code to loginService.login, returning its string unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.loginData(phone: String, authCode: String): String{
    return loginService.login(phone, authCode)
}
