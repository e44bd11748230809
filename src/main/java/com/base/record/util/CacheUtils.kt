/*
 * Keeps one shared list of image paths awaiting upload and persists it as JSON through SPUtils
 * under UPLOAD_IMG_LIST. The list is loaded lazily from storage on first use, after which the
 * in-memory copy is authoritative and each add or remove writes the whole list back. Callers reach
 * it through getInstance.
 */
package com.base.record.util

import android.text.TextUtils
import com.base.photo.model.PicBean
import com.base.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CacheUtils {

    companion object {
        private var instance: CacheUtils? = null
        fun getInstance(): CacheUtils {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = CacheUtils()
                    }
                }
            }
            return instance!!
        }
    }

    val UPLOAD_IMG_LIST = "UPLOAD_IMG_LIST"

    /**
     * Null means not yet loaded from storage.
     */
    private var uploadImgList: ArrayList<String>? = null

    fun addUploadList(mList: List<String>) {
        if (uploadImgList == null) {
            uploadImgList = ArrayList()
            if (!TextUtils.isEmpty(SPUtils.getString(UPLOAD_IMG_LIST))) {
                uploadImgList?.addAll(
                    Gson().fromJson(
                        SPUtils.getString(UPLOAD_IMG_LIST),
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                )
            }
        }
        // Duplicates are kept: stored ["a"] plus ["b","a"] gives ["a","b","a"].
        uploadImgList?.addAll(mList)
        SPUtils.setString(UPLOAD_IMG_LIST, Gson().toJson(uploadImgList))
    }

    /**
     * Returns the live list, so caller edits change the cache but are only saved on the next add
     * or remove.
     */
    fun getUploadImgList(): ArrayList<String>? {
        if (uploadImgList == null) {
            uploadImgList = if (!TextUtils.isEmpty(SPUtils.getString(UPLOAD_IMG_LIST))) {
                Gson().fromJson(
                    SPUtils.getString(UPLOAD_IMG_LIST),
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } else {
                ArrayList()
            }
        }
        return uploadImgList
    }

    fun removeUploadImg(u: String?) {
        if (uploadImgList == null) {
            uploadImgList = if (!TextUtils.isEmpty(SPUtils.getString(UPLOAD_IMG_LIST))) {
                Gson().fromJson(
                    SPUtils.getString(UPLOAD_IMG_LIST),
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } else {
                ArrayList()
            }
        }
        // An empty path or empty list leaves storage untouched.
        if (TextUtils.isEmpty(u) || uploadImgList == null || uploadImgList!!.size == 0) {
            return
        }
        // Only the first match is removed, and returning right away avoids iterating a list just
        // modified.
        for (url in uploadImgList!!) {
            if (url == u) {
                uploadImgList?.remove(url)
                SPUtils.setString(UPLOAD_IMG_LIST, Gson().toJson(uploadImgList))
                return
            }
        }
    }

    /**
     * Held in memory only and never saved to SPUtils.
     */
    var picList: MutableList<PicBean>? = null

}
