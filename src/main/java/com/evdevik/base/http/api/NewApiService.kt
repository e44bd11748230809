/*
 * A Retrofit suspend GET with a default URL (the SCHEMA_URL setting, else the server's address);
 * productChannel is sent as the query of that name, and the raw body is returned unparsed.
 */
package com.evdevik.base.http.api

import com.evdevik.base.util.SPUtils
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface NewApiService {

    @GET
    suspend fun schemaList(@Url url: String = SPUtils.getString("SCHEMA_URL", "https://open.api-host.example/sflc/api/sflc/schema/list"),
                           @Query("productChannel") productChannel: String = "海心抗癌appV2"): ResponseBody
}
