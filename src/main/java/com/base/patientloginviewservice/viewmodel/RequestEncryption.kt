/*
 * Adds extra query parameters to GET requests using a token: the query is copied into a map,
 * passed to EncryptUtils.encrptParams, and only keys the query lacked are appended.
 */
package com.base.patientloginviewservice.viewmodel

import com.limbo.encrypt.EncryptUtils
import okhttp3.Request

/**
 * 接口数据加参数
 */
object RequestEncryption {

    private const val METHOD_GET = "GET"
    private const val METHOD_POST = "POST"

    fun addRequestEncryption(request: Request, token: String): Request {
        val builder = request.newBuilder()
        val urlBuilder = request.url.newBuilder()
        if (METHOD_GET == request.method) {
            //1、获取请求的参数
            val requestParams: MutableMap<String, String> = HashMap()
            val oldUrl = urlBuilder.build()
            val names = oldUrl.queryParameterNames
            for (name in names) {
                val value = oldUrl.queryParameter(name)
                // Names without a value are skipped, and for a repeated name queryParameter gives
                // only its first value.
                if (null != value) {
                    requestParams[name] = value
                }
            }
            //2、对参数进行加密
            EncryptUtils.encrptParams(requestParams, token)
            //3、将加密的参数添加到请求参数中
            for ((key, value) in requestParams) {
                // Example: for ?a=1, a map holding a and k after the call appends only k, and a
                // keeps its original value.
                if (!names.contains(key)){
                    urlBuilder.addQueryParameter(key, value)
                }
            }
            builder.url(urlBuilder.build())
        }
        return builder.build()
    }

    fun getRequestEncryption(token: String) = { request: Request ->
        addRequestEncryption(request, token)
    }
}
