/*
 * Shared cache keys; RECORD_ID selects which record RecordInfoFragment loads.
 */
package com.base.record.model

object CacheConstants {
    const val RECORD_ID: String = "RECORD_ID"
    const val USER_GROUP: String = "USER_GROUP"
}
