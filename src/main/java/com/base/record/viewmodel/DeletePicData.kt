/*
 * Asks apiService to delete a picture using the PicBean's mrSubId and picId, and returns the typed
 * BaseModel reply.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.photo.model.PicBean
import com.base.record.model.DeletePicRequestModel

internal class DeletePicData(private val viewModel: RecordViewModel, private val picBean: PicBean) {
    suspend fun fetch(): BaseModel<Any> {
        // No request body is sent when the picture has no id
        return viewModel.apiService.deletePic(picBean.picId?.run {
            // Inside run, this refers to the non-null picId.
            DeletePicRequestModel(picBean.mrSubId, this)
        })
    }
}
