package com.base.record.model

/**
 * Outline result carrying a message, a view string and an open flag.
 */
data class RecordsOutlineModel(
    var message: String?,
    var caseRecordView: String?,
    var crOpen: Boolean?,
)
