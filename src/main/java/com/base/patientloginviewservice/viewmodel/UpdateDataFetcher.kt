/*
 * Stores phone, code and bizScene, and calling the instance suspends on loginService.update with
 * them and returns its String result unchanged.
 */
package com.base.patientloginviewservice.viewmodel

class UpdateDataFetcher(viewModel: LoginViewModel, phone: String, code: String, bizScene: String) {
    private val loginViewModel = viewModel
    private val phoneNum = phone
    private val authCode = code
    private val bizScene = bizScene

    suspend operator fun invoke(): String = loginViewModel.loginService.update(phoneNum, authCode, bizScene)
}
