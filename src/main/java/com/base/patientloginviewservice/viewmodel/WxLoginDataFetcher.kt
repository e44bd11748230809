/*
 * Calling the instance suspends on loginService.wxLogin with the stored code and returns its
 * String.
 */
package com.base.patientloginviewservice.viewmodel

class WxLoginDataFetcher(viewModel: LoginViewModel, code: String) {
    private val loginViewModel = viewModel
    private val codeContext = code

    suspend operator fun invoke(): String = loginViewModel.loginService.wxLogin(codeContext)
}
