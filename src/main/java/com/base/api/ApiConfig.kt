/*
 * How ApiServiceManager builds its Retrofit client: the base URL, the headers put on every
 * request (the login module adds authPhone and loginToken, push adds deviceToken and deviceId),
 * the block that rewrites each request (the login token's signing), and the OkHttp interceptors.
 * The Builder's switches add the module's own interceptors: a log of each call's URL, code and
 * time, an offline cache (answers of up to a week ago are served from the HTTP cache when the
 * network is down) and the parameter interceptor that writes the headers and runs the blocks.
 */
package com.base.api

import android.content.Context
import android.net.ConnectivityManager
import com.base.servicemanager.ServiceManager
import com.base.util.LogUtils
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import java.util.concurrent.TimeUnit

class ApiConfig private constructor(
    val baseUrl: String,
    val interceptors: MutableList<Interceptor>,
    val useCache: Boolean
) {
    val header: MutableMap<String, String> = LinkedHashMap()

    private var requestBlock: ((Request) -> Request)? = null

    /**
     * Sets the block that rewrites each request after the headers are set. Each login signs with
     * its own token, so a later block replaces the earlier one.
     */
    fun addRequestEncryptionBlock(block: (Request) -> Request) {
        requestBlock = block
    }

    /**
     * Puts the headers on the request, then lets the block rewrite it.
     */
    fun applyTo(request: Request): Request {
        val builder = request.newBuilder()
        for ((key, value) in header.toMap()) {
            builder.header(key, value)
        }
        val result = builder.build()
        return requestBlock?.invoke(result) ?: result
    }

    class Builder {
        private var baseUrl = ""
        private var log = false
        private var cache = false
        private var params = false
        private var interceptors: MutableList<Interceptor> = ArrayList()

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun addHttpLogInterceptor() = apply { log = true }

        fun addCacheInterceptor() = apply { cache = true }

        fun addParamsInterceptor() = apply { params = true }

        /**
         * The caller's own interceptors; they run after the module's.
         */
        fun interceptor(interceptors: ArrayList<Interceptor>) = apply { this.interceptors = interceptors }

        fun build(): ApiConfig {
            val list = ArrayList<Interceptor>()
            val config = ApiConfig(baseUrl, list, cache)
            if (params) {
                list.add(Interceptor { chain -> chain.proceed(config.applyTo(chain.request())) })
            }
            if (cache) {
                list.add(offlineCacheInterceptor())
            }
            if (log) {
                list.add(logInterceptor())
            }
            list.addAll(interceptors)
            return config
        }

        private fun logInterceptor() = Interceptor { chain ->
            val request = chain.request()
            val start = System.nanoTime()
            val response = chain.proceed(request)
            val time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
            LogUtils.d("${request.method} ${request.url} -> ${response.code} (${time}ms)")
            response
        }

        private fun offlineCacheInterceptor() = Interceptor { chain ->
            var request = chain.request()
            if (!isNetworkAvailable()) {
                request = request.newBuilder()
                    .cacheControl(CacheControl.Builder().onlyIfCached().maxStale(7, TimeUnit.DAYS).build())
                    .build()
            }
            chain.proceed(request)
        }

        @Suppress("DEPRECATION")
        private fun isNetworkAvailable(): Boolean {
            return try {
                val manager = ServiceManager.getInstance().application
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                manager.activeNetworkInfo?.isConnected ?: false
            } catch (e: Exception) {
                true
            }
        }
    }
}
