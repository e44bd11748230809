/*
 * Immutable value pairing a place's name and address with latitude/longitude coordinates.
 */
package com.evdevik.base.bean

data class PoiResultDataBean(val name:String, val address:String, val latitude:Double, val longitude:Double) {
}
