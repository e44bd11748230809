/*
 * The map of the backend's services: each service has a key (such as "healthy") and its address
 * on the development and the production hosts. getConfig asks the backend for the current list
 * (through ApiServiceManager, GET /oh/api/client/config/service/list) and keeps it, also in the
 * preferences, so the last list is known at the next start before the answer comes. getService
 * gives a service's production address (the development one when no production one is listed),
 * and formatUrl joins a service's address and a path.
 */
package com.starfish.serviceconfig

import android.content.Context
import com.base.api.ApiServiceManager
import com.base.api.BaseModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET

class ServiceConfig private constructor() {

    companion object {
        private const val SP_NAME = "service_config"
        private const val SP_KEY = "service_list"
        private val sInstance: ServiceConfig by lazy { ServiceConfig() }

        fun getInstance(): ServiceConfig = sInstance
    }

    /**
     * One service: its key and its addresses.
     */
    class Model(var key: String = "", var service: Service = Service())

    class Service(var dev: String = "", var prod: String = "")

    private interface Api {
        @GET("/oh/api/client/config/service/list")
        fun getServiceList(): Call<BaseModel<List<Model>>>
    }

    var serviceListModel: List<Model> = ArrayList()
        private set

    private val listType = object : TypeToken<List<Model>>() {}.type

    fun getConfig(context: Context) {
        val sp = context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        if (serviceListModel.isEmpty()) {
            sp.getString(SP_KEY, null)?.let {
                try {
                    serviceListModel = Gson().fromJson<List<Model>>(it, listType) ?: ArrayList()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        try {
            ApiServiceManager.getInstance().getApiService(Api::class.java).getServiceList()
                .enqueue(object : Callback<BaseModel<List<Model>>> {
                    override fun onResponse(
                        call: Call<BaseModel<List<Model>>>,
                        response: Response<BaseModel<List<Model>>>
                    ) {
                        val list = response.body()?.data ?: return
                        serviceListModel = list
                        sp.edit().putString(SP_KEY, Gson().toJson(list)).apply()
                    }

                    override fun onFailure(call: Call<BaseModel<List<Model>>>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getService(key: String): String? {
        val service = serviceListModel.firstOrNull { it.key == key }?.service ?: return null
        return if (service.prod.isNotEmpty()) service.prod else service.dev
    }

    /**
     * The address of the service named base (or base itself when it is no known service) joined
     * with target by one "/".
     */
    fun formatUrl(base: String, target: String): String {
        val root = getService(base) ?: base
        return root.trimEnd('/') + "/" + target.trimStart('/')
    }
}
