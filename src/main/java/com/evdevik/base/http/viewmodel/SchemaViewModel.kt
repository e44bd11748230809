/*
 * Loads the server's schema table, which maps each scheme name to its target page, parameter
 * renaming rules and extra parameters. getSchemaList fetches the list (NewApiService) off the main
 * thread and posts it as one JSON object keyed by scheme name; SchemaUtils stores that text. A
 * failed request posts nothing.
 */
package com.evdevik.base.http.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evdevik.base.http.api.NewApiService
import com.base.api.ApiServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class SchemaViewModel : ViewModel() {

    private val schemaListResponseModel = MutableLiveData<JSONObject?>()

    fun getSchemaListResponseModel(): MutableLiveData<JSONObject?> {
        return schemaListResponseModel
    }

    fun getSchemaList() {
        viewModelScope.launch {
            try {
                val body = withContext(Dispatchers.IO) {
                    ApiServiceManager.getInstance().getApiService(NewApiService::class.java).schemaList().string()
                }
                schemaListResponseModel.value = toSchemaTable(body)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The reply's data is either already keyed by scheme name, or a list whose entries name their
     * scheme under "schema"; a list is turned into the keyed form.
     */
    private fun toSchemaTable(body: String): JSONObject? {
        val data = JSONObject(body).opt("data")
        if (data is JSONObject) {
            return data
        }
        if (data is JSONArray) {
            val table = JSONObject()
            for (i in 0 until data.length()) {
                val item = data.optJSONObject(i) ?: continue
                val name = item.optString("schema")
                if (name.isNotEmpty()) {
                    table.put(name, item)
                }
            }
            return table
        }
        return null
    }
}
