/*
 * Suspend callable that passes the stored phone to loginService.sendAuth and returns its String.
 */
package com.base.patientloginviewservice.viewmodel

class SendAuthDataFetcher(viewModel: LoginViewModel, phone: String) {
    private val loginViewModel = viewModel
    private val phoneNum = phone

    suspend operator fun invoke(): String = loginViewModel.loginService.sendAuth(phoneNum)
}
