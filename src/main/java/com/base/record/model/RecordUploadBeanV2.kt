package com.base.record.model

import com.base.photo.model.PicBean

/**
 * Serializable list of records, each pairing an upload date with its pictures.
 */
class RecordUploadBeanV2 : java.io.Serializable {

    var records: List<RecordsDTO>? = null


    /**
     * Also Serializable, because the outer object's list holds these.
     */
    class RecordsDTO : java.io.Serializable {

        var uploadDate: String? = null
        var mrPicInfoModelList: ArrayList<PicBean>? = null

    }
}
