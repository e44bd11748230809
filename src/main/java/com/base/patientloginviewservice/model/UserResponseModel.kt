/*
 * Holds a user's avatar URL and alias, both nullable and reassignable.
 */
package com.base.patientloginviewservice.model

data class UserResponseModel(var avatarUrl: String?, var alias: String?)
