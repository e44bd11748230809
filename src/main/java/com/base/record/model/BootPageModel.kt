/*
 * Immutable pair of an integer status and a name string.
 */
package com.base.record.model

data class BootPageModel(val status: Int, val name: String)
