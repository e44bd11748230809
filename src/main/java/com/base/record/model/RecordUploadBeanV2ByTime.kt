/*
 * The record pictures uploaded at one date and time, with their type, as the record backend
 * lists them (getSubInfoTypeByUserV2).
 */
package com.base.record.model

import com.base.photo.model.PicBean

class RecordUploadBeanV2ByTime : java.io.Serializable {
    var date: String? = null
    var time: String? = null
    var type: String? = null
    var picModels: ArrayList<PicBean>? = null
}
