/*
 * Identifies a picture by picId under sub-record mrSubId for deletion.
 */
package com.base.record.model

data class DeletePicRequestModel(val mrSubId: Long, val picId: String)
