/*
 * Who the app's user is in a video meeting: a patient or a doctor.
 */
package com.base.videochat

enum class ChatIdentity {
    PATIENT,
    DOCTOR
}
