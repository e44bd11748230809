/*
 * One patient account that a phone number may sign in to, as the login answer lists them: its
 * user id, registered phone, patient name, the time its record was last changed and its number of
 * record pictures (both as the backend writes them). Serializable so the list can travel in an
 * intent to the account choice screen.
 */
package com.base.patientloginviewservice.model

import java.io.Serializable

class AccountModel(
    var userId: String?,
    var phone: String?,
    var patientName: String?,
    var mrGmtModified: String?,
    var mrImageCount: String?
) : Serializable
