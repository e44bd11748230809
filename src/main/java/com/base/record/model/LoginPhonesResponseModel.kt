/*
 * Holds registered and current phones plus the account's phone entries.
 */
package com.base.record.model

data class LoginPhonesResponseModel(
    var registerPhone: String?,
    var currentPhone: String?,
    var accountPhones: Array<PhonesResponseModel>?
)
