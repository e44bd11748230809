/*
 * Who takes part in a chat of the chat service: a patient, a doctor or a dietitian.
 */
package com.starfish.base.chat.model

enum class ChatIdentity {
    PATIENT,
    DOCTOR,
    DIETICIAN
}
