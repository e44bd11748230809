/*
 * Pairs a user id with one phone number; both are required.
 */
package com.base.record.model

data class Phone(
    // 用户id
    val userId: String,
    // 手机号
    val phone: String,
)
