/*
 * Adds login headers to the shared API configuration and signs GET requests. The signing passes
 * the query parameters and a token to EncryptUtils and appends whatever new keys that call adds.
 * Other methods return a rebuilt, unchanged request.
 */
package com.evdevik.base.util

import com.evdevik.base.manager.UserManager
import com.base.api.ApiServiceManager
import com.limbo.encrypt.EncryptUtils
import okhttp3.Request

object SignUtils {

    private const val METHOD_GET = "GET"
    private const val METHOD_POST = "POST"

    /**
     * Does nothing when not logged in or when the API config is null.
     */
    fun addHeader() {
        //登录了，
        if (UserManager.getInstance().isLogin) {
            ApiServiceManager.getInstance().config?.let {
                it.header.put("authPhone", UserManager.getInstance().getPhone())
                it.header.put("loginToken", UserManager.getInstance().getToken())
            }
        }
    }

    fun addRequestEncryption(request: Request, token: String): Request {
        val requestBuilder = request.newBuilder()
        val urlBuilder = request.url.newBuilder()
        if (METHOD_GET == request.method) {
            val map = HashMap<String, String?>()
            val httpUrl = urlBuilder.build()
            val querySet = httpUrl.queryParameterNames
            // Parameters without a value are not passed to the encryption call.
            for (query in querySet) {
                val value = httpUrl.queryParameter(query)
                if (value != null) {
                    map[query] = value
                }
            }
            EncryptUtils.encrptParams(map as MutableMap<String?, String?>, token)
            // Only new keys are appended, so existing parameters keep their original values.
            for ((key, value) in map) {
                if (!querySet.contains(key)) {
                    urlBuilder.addQueryParameter(key!!, value)
                }
            }
            requestBuilder.url(urlBuilder.build())
        }


        return requestBuilder.build()
    }


}
