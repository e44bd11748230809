/*
 * Suspends while loginService.bind handles phone, auth code and openId, returning its string
 * unchanged.
 */
package com.base.patientloginviewservice.viewmodel

suspend fun LoginViewModel.bindData(phone: String, authCode: String, openId: String): String {
    return loginService.bind(phone, authCode, openId)
}
