/*
 * How long one request or page took: its address and the time in milliseconds.
 */
package com.base.aladdin.model

class TimeModel(val url: String, val time: Long)
