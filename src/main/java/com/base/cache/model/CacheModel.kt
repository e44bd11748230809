/*
 * One cached value: its key, the value as text (null for none), the group it belongs to, the time
 * (milliseconds since 1970) after which it is stale (null for never), and how the CacheService
 * refreshes it (IS_NULL_ON_GET_TO_UPDATE: reload it from the data source when it is read while
 * empty).
 */
package com.base.cache.model

class CacheModel(
    val key: String,
    var value: String?,
    val group: String?,
    val expireTime: Long?,
    val updateMode: Int
) {
    companion object {
        val IS_NULL_ON_GET_TO_UPDATE = 1
    }
}
