/*
 * Values shared between the app's modules, each kept in a LiveData per key so screens follow its
 * changes (the record id of the current user is one). saveCache sets a value; getCache gives the
 * key's LiveData and, when the value is missing, empty (for IS_NULL_ON_GET_TO_UPDATE) or stale,
 * asks the data source for it and saves the answer. The values live as long as the process.
 */
package com.base.cache

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.base.cache.model.CacheModel

class CacheService private constructor() {

    companion object {
        private val sInstance: CacheService by lazy { CacheService() }

        fun getInstance(): CacheService = sInstance
    }

    private val caches = HashMap<String, MutableLiveData<CacheModel>>()
    private var dataSource: IDataSource? = null

    fun setDataSource(dataSource: IDataSource) {
        this.dataSource = dataSource
    }

    @Synchronized
    fun saveCache(model: CacheModel) {
        val liveData = caches.getOrPut(model.key) { MutableLiveData() }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = model
        } else {
            liveData.postValue(model)
        }
    }

    @Synchronized
    fun getCache(key: String): MutableLiveData<CacheModel> {
        val liveData = caches.getOrPut(key) { MutableLiveData() }
        val model = liveData.value
        val expired = model?.expireTime?.let { it < System.currentTimeMillis() } ?: false
        val empty = model == null ||
            (model.value == null && model.updateMode == CacheModel.IS_NULL_ON_GET_TO_UPDATE)
        if (empty || expired) {
            dataSource?.getData(key) { _, value ->
                saveCache(
                    CacheModel(
                        key,
                        value,
                        model?.group,
                        model?.expireTime,
                        model?.updateMode ?: CacheModel.IS_NULL_ON_GET_TO_UPDATE
                    )
                )
            }
        }
        return liveData
    }
}
