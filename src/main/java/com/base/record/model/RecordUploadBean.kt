/*
 * Groups one upload's title, subtitle, picture list and upload date.
 */
package com.base.record.model

import com.base.photo.model.PicBean

class RecordUploadBean {
    var title: String? = null
    var subTitle: String? = null
    var picList: ArrayList<PicBean>? = null
    var uploadDate: String? = null
}
