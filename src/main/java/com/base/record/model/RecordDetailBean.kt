/*
 * Wraps a list of record details in HttpList. Each detail carries its title, type, date,
 * conclusion and pictures.
 */
package com.base.record.model

import com.base.photo.model.PicBean

class RecordDetailBean {
    /**
     * mrSubId :
     * title :
     * picUrl : []
     * conclusion :
     * duplicateOcrSubId :
     */
    var items: HttpList<Detail>? = null

    /**
     * One record entry, whose numeric ids stay zero until set.
     */
    class Detail {
        /**
         * id :
         * medicalRecordId :
         * mrSubId :
         * title :
         * infoType :
         * date :
         * picUrl : []
         * conclusion :
         * duplicateOcrSubId :
         * isShowDetail :
         */
        var id = 0
        var medicalRecordId = 0
        var mrSubId = 0
        var title: String? = null
        var infoType: String? = null
        var date: String? = null
        var conclusion: String? = null
        var duplicateOcrSubId = 0
        var picUrl: List<PicBean>? = null
        /**
         * Starts false; Java sees the accessors as isShowDetail and setShowDetail.
         */
        var isShowDetail = false
    }
}
