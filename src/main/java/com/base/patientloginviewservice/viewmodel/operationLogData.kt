/*
 * Takes no input and returns the string from loginService.operationLog unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.operationLogData(): String {
    return loginService.operationLog()
}
