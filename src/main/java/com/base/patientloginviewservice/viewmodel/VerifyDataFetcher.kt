/*
 * Stores phone, code, bizScene and source, and calling the instance suspends on
 * loginService.verify with them in that order and returns its String result.
 */
package com.base.patientloginviewservice.viewmodel

class VerifyDataFetcher(viewModel: LoginViewModel, phone: String, code: String, bizScene: String, source: String) {
    private val loginViewModel = viewModel
    private val phoneNum = phone
    private val authCode = code
    private val bizScene = bizScene
    private val source = source

    suspend operator fun invoke(): String = loginViewModel.loginService.verify(phoneNum, authCode, bizScene, source)
}
