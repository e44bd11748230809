/*
 * Takes no input and returns the string from loginService.getLoginPhones unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.getLoginPhonesData(): String {
    return loginService.getLoginPhones()
}
