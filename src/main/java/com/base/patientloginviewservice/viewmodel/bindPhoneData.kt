/*
 * Passes phone and code to loginService.bindPhone and returns its string unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.bindPhoneData(phone: String, code: String): String {
    return loginService.bindPhone(phone, code)
}
