/*
 * Gives the Retrofit services of the login and record modules. The client is built from the
 * current ApiConfig (base URL, interceptors, and an HTTP cache in the app's cache folder when the
 * config asks for one) and rebuilt when a new config is set; without one, the app's API host is
 * used. The config's header map and request blocks are read on every request, so what the login
 * adds later applies at once. Answers are read by Gson, which also gives a data field declared as
 * org.json.JSONObject (the record folder's) as that object.
 */
package com.base.api

import com.base.servicemanager.ServiceManager
import com.base.util.SPUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

class ApiServiceManager private constructor() {

    companion object {
        private val sInstance: ApiServiceManager by lazy { ApiServiceManager() }

        /**
         * The app's API host when none was chosen (the default of APIManager.NEW_BASE_URL).
         */
        private const val DEFAULT_BASE_URL = "https://api.service.example"

        fun getInstance(): ApiServiceManager = sInstance
    }

    private var retrofit: Retrofit? = null

    private var cache: Cache? = null

    /**
     * Until the app sets one, a config for the app's API host (the address APIManager keeps under
     * NEW_BASE_URL) with the module's log, cache and parameter interceptors.
     */
    var config: ApiConfig? = null
        get() {
            if (field == null) {
                field = ApiConfig.Builder()
                    .baseUrl(SPUtils.getString("NEW_BASE_URL", DEFAULT_BASE_URL) + "/")
                    .addHttpLogInterceptor()
                    .addCacheInterceptor()
                    .addParamsInterceptor()
                    .build()
            }
            return field
        }
        set(value) {
            field = value
            retrofit = null
        }

    @Synchronized
    fun <T> getApiService(service: Class<T>): T {
        val current = retrofit ?: build().also { retrofit = it }
        return current.create(service)
    }

    private fun build(): Retrofit {
        val apiConfig = config!!
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
        if (apiConfig.useCache) {
            try {
                val dir = File(ServiceManager.getInstance().application.cacheDir, "api_cache")
                client.cache(cache ?: Cache(dir, 10L * 1024 * 1024).also { cache = it })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Later interceptors added to config.interceptors are read when the client is built.
        for (interceptor in apiConfig.interceptors) {
            client.addInterceptor(interceptor)
        }
        return Retrofit.Builder()
            .baseUrl(apiConfig.baseUrl)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                .registerTypeAdapter(JSONObject::class.java, JsonDeserializer { json, _, _ -> JSONObject(json.toString()) })
                .create()))
            .build()
    }
}
