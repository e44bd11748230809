/*
 * Turns each image file path into one multipart part and uploads them all in a single API call,
 * passing the source string alongside.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.photo.model.PicBean
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

suspend fun RecordViewModel.uploadPicData(path: List<String>, source: String): BaseModel<List<PicBean>> {
    val requestBodyList: MutableList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
    for (p in path) {
        // No file check happens here, so a missing path surfaces only when the body is read; an
        // empty path list sends an empty part list.
        val file = File(p)
        val requestBody: RequestBody =
            file.asRequestBody("image/*".toMediaTypeOrNull())
        requestBodyList.add(
            MultipartBody.Part.createFormData(
                "file",
                file.name,
                requestBody
            )
        )
    }
    return apiService.uploadPic(requestBodyList,source)

}
