/*
 * Passes the phone to loginService.deletePhone and returns its string unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.deletePhoneData(phone: String): String {
    return loginService.deletePhone(phone)
}
