/*
 * Immutable per-account entry, collected in SwitchModel's selectedUserList for account switching.
 */
package com.base.record.model

data class SwitchPhone(val patientName: String, val phone: String, val mrGmtModified: String, val mrImageCount: Int,
                       val userId: String)
