/*
 * Calling an instance suspends on loginService.sendAuthCode with the stored phone and returns its
 * String result.
 */
package com.base.patientloginviewservice.viewmodel

class SendAuthCodeDataFetcher(viewModel: LoginViewModel, phone: String) {
    private val loginViewModel = viewModel
    private val phoneNum = phone

    suspend operator fun invoke(): String = loginViewModel.loginService.sendAuthCode(phoneNum)
}
