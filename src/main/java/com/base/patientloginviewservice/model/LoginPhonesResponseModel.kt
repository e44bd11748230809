/*
 * Carries the registered, current and allowed login phone numbers.
 */
package com.base.patientloginviewservice.model

/**
 * loginPhones is an Array, so data-class equals compares it by reference.
 */
data class LoginPhonesResponseModel(var registerPhone: String?, var currentPhone: String?, var loginPhones: Array<String>?)
