/*
 * Captures phone, source and bizScene at construction, and the suspend invoke operator passes them
 * in that order to the three-argument loginService.sendAuthCode overload.
 */
package com.base.patientloginviewservice.viewmodel

class SendAuthCodeWithSourceDataFetcher(viewModel: LoginViewModel, phone: String, source: String, bizScene: String) {
    private val loginViewModel = viewModel
    private val phoneNum = phone
    private val source = source
    private val bizScene = bizScene

    suspend operator fun invoke(): String = loginViewModel.loginService.sendAuthCode(phoneNum, source, bizScene)
}
