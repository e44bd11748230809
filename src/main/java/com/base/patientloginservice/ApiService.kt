/*
 * Declares the Retrofit endpoints for the patient login and account service as suspend functions.
 * Each one returns the raw ResponseBody, so callers read and parse the payload themselves.
 * Form-encoded calls send their parameters as form fields. The other POST calls send a map body,
 * which the configured Retrofit converter serializes. All paths begin with "/", so Retrofit
 * resolves them against the host root of the base URL and drops any path segment that the base URL
 * carries.
 */
package com.base.patientloginservice

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Callers get an implementation from a Retrofit instance. The interface is never implemented by
 * hand.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("/oh/api/auth/loginV2")
    suspend fun loginv2(
        @FieldMap body: Map<String, String?>
    ): ResponseBody

    @POST("/oh/api/user/account/phone/update")
    suspend fun update(
        @Body body: Map<String, String?>
    ): ResponseBody

    @GET("/oh/api/user/account/phone/update/allow")
    suspend fun operationLog(
    ): ResponseBody

    @POST("/oh/api/user/account/smsCode/verify")
    suspend fun verify(
        @Body body: Map<String, String?>
    ): ResponseBody

    @POST("/oh/api/user/account/sendSmsCode")
    suspend fun sendAuth(
        @Body body: Map<String, String?>
    ): ResponseBody

    @FormUrlEncoded
    @POST("/oh/api/auth/sendAuthCode")
    suspend fun sendAuthCode(
        @Field("phone") phone: String?,
    ): ResponseBody

    @FormUrlEncoded
    @POST("/oh/api/auth/login")
    suspend fun login(
        @FieldMap body: Map<String, String?>
    ): ResponseBody

    @GET("/oh/api/user/selectOne")
    suspend fun getUserInfo(
        @Query("userId") userId: String?
    ): ResponseBody

    @GET("/oh/api/medicalRecords/queryByUser")
    suspend fun getUserRecord(
        @Query("userId") userId: String?
    ): ResponseBody

    @POST("/oh/api/auth/selectUserLogin")
    suspend fun selectUserLogin(
        @Body body: Map<String, String?>
    ):ResponseBody

    @POST("/oh/api/user/account/bindPhone")
    suspend fun bindPhone(
        @Body body: Map<String, String?>
    ):ResponseBody

    @GET("/oh/api/user/account/getLoginPhones")
    suspend fun getLoginPhones(
    ):ResponseBody

    @POST("/oh/api/user/account/deletePhone")
    suspend fun deletePhone(
        @Body body: Map<String, String?>
    ):ResponseBody

    @FormUrlEncoded
    @POST("/oh/api/login/user/wechat/login")
    suspend fun loginWx(
        @Field("code") code: String?
    ):ResponseBody
}
