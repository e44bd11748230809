/*
 * Holds one navigation extra: its key, its text value and its ParamType code.
 */
package com.evdevik.base.util

data class PageParam(val key:String,val value:String,var type: Int)
