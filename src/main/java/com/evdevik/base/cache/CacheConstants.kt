/*
 * Cache key strings that CacheDataSource's getData switches on to choose a loader.
 */
package com.evdevik.base.cache

object CacheConstants {
    const val RECORD_ID = "RECORD_ID"
    const val USER_GROUP = "USER_GROUP"
}
