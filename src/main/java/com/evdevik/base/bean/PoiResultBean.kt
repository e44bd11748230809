/*
 * A response wrapper pairing a code and message with optional POI data.
 */
package com.evdevik.base.bean

data class PoiResultBean (
    val code: Int,
    val data: PoiResultDataBean?,
    val msg: String
)
