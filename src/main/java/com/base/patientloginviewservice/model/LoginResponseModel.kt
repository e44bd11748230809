/*
 * Bundles a login result with identity, token, phone details and selected AccountModel entries.
 * Only loginCode is non-null.
 */
package com.base.patientloginviewservice.model

data class LoginResponseModel(
        var userId: String?,
        var special: String?,
        var userName: String?,
        var phone: String?,
        var token: String?,
        var openId: String?,
        var loginPhone: String?,
        var selectedUserList: ArrayList<AccountModel>?,
        var loginCode: String)
