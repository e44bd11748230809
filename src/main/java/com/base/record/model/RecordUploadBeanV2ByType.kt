package com.base.record.model

import com.base.photo.model.PicBean

/**
 * Groups date-and-picture records under a type string. Both the outer and nested classes are
 * Serializable.
 */
class RecordUploadBeanV2ByType : java.io.Serializable {

    var hisListModel: List<RecordsDTO>? = null
    var type: String? = null



    class RecordsDTO : java.io.Serializable {

        var uploadDate: String? = null
        var mrPicInfoModelList: ArrayList<PicBean>? = null

    }
}
