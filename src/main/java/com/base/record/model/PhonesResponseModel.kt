/*
 * Describes one account phone with its account type and remark.
 */
package com.base.record.model

data class PhonesResponseModel(
    var phone: String?,
    /**
     * 帐号类型
     */
    var accountType: String?,
    var remark: String?,
)
