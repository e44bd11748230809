/*
 * Declares the Retrofit endpoints used by the medical-record module: phone-account management and
 * SMS codes, ID-card lookup, record summaries and timelines, picture upload, listing and deletion,
 * dictionary lists and server-configured text. Retrofit generates the implementation from these
 * annotations, and every method is a suspend function, so callers must run inside a coroutine.
 * Account endpoints return the raw ResponseBody and leave parsing to the caller. The rest arrive
 * wrapped in BaseModel and are decoded by the converter configured on the Retrofit instance. Every
 * path starts with a slash, so it resolves against the host of the base URL and drops any path the
 * base URL carries.
 */
package com.base.record.api

import com.base.api.BaseModel
import com.base.photo.model.PicBean
import com.base.record.model.BootPageModel
import com.base.record.model.CancerBean
import com.base.record.model.CheckIdCardModel
import com.base.record.model.CityBean
import com.base.record.model.DeletePicRequestModel
import com.base.record.model.PatientInfoBean
import com.base.record.model.RecordDetailBean
import com.base.record.model.RecordUploadBeanV2
import com.base.record.model.RecordUploadBeanV2ByTime
import com.base.record.model.RecordUploadBeanV2ByType
import com.base.record.model.RecordsOutlineModel
import com.base.record.model.SaveMrBasicRequestModel

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    /**
     * 获取手机账户
     */
    @GET("/oh/api/user/account/getLoginPhones")
    suspend fun getLoginPhones(): ResponseBody

    /**
     * 手机账户添加备注名
     */
    @POST("/oh/api/user/account/updatePhoneRemark")
    suspend fun updatePhoneRemark(@Body map: Map<String, String?>): ResponseBody

    /**
     * 手机账户绑定手机号
     */
    @POST("/oh/api/user/account/bindPhone")
    suspend fun bindPhone(@Body map: Map<String, String?>): ResponseBody

    /**
     * Takes the same nullable-valued map as bindPhone but posts to a separate path; which keys the
     * server reads is fixed by the caller building the map.
     */
    @POST("/oh/api/user/account/bindPhoneByUserId")
    suspend fun bindPhoneByUserId(@Body map: Map<String, String?>): ResponseBody


    /**
     * 手机账户解除绑定手机号
     */
    @POST("/oh/api/user/account/deletePhone")
    suspend fun deletePhone(@Body map: Map<String, String?>): ResponseBody

    /**
     * 发送验证码
     */
    @POST("/oh/api/user/account/sendSmsCode")
    suspend fun sendSmsCode(@Body map: Map<String, String?>): ResponseBody

    /**
     * Posts to the same path as sendSmsCode with the same parameter type, so both methods send
     * identical requests for the same map; only the Kotlin name differs.
     */
    @POST("/oh/api/user/account/sendSmsCode")
    suspend fun sendAuth(@Body map: Map<String, String?>): ResponseBody

    /**
     * Takes no parameters, so Retrofit sends the POST with an empty request body and hands back
     * the unparsed response.
     */
    @POST("/oh/api/auth/switch")
    suspend fun switch(): ResponseBody


    /**
     * 通过身份证进行校验
     */
    @POST("/oh/api/user/mr/queryByIdcardV2")
    suspend fun queryByIdcard(@Body map: Map<String, String>): BaseModel<CheckIdCardModel>


    /**
     * 根据userId查询病历基本情况
     */
    @GET("/oh/api/medicalRecords/queryMrInfoByUser")
    suspend fun queryMrInfoByUser(): BaseModel<PatientInfoBean>

    /**
     * 查询开机页信息
     */
    @GET("/oh/api/boot/page")
    suspend fun getBootPage(): BaseModel<MutableList<BootPageModel>>

    /**
     * Plain GET with no parameters whose payload is decoded as a single Int inside BaseModel.
     */
    @GET("/oh/api/mr/pic/count")
    suspend fun getCount(): BaseModel<Int>


    /**
     * mineBook
     */
    @GET("/oh/api/mr/pic/mineBook")
    suspend fun getMineBook(@QueryMap map: Map<String, String>): BaseModel<JSONObject>

    /**
     * 获取innerCityIds
     */
    @GET("/oh/api/medicalRecords/getAllAddress")
    suspend fun getAllAddress(): BaseModel<MutableList<CityBean>>

    /**
     * 获取大类病种innerPathModuleIds
     */
    @GET("/oh/api/dict/cancerType/selectAll")
    suspend fun getCancerType(): BaseModel<MutableList<CancerBean>>

    /**
     * 获取小类病种innerPathModuleIds
     */
    @GET("/oh/api/medicalRecords/getAllCancer")
    suspend fun getAllCancer(): BaseModel<MutableList<CancerBean>>

    /**
     * 获取多张图片recordUploadBeanList
     */
    @GET("/oh/api/mr/pic/hisListV3")
    suspend fun getRecordUploadV2(@QueryMap map: Map<String, String?>): BaseModel<RecordUploadBeanV2>

    /**
     * 获取业务线图片归档
     */
    @GET("/oh/api/medicalRecords/getSubInfoTypeByUserV2")
    suspend fun getSubInfoTypeByUserV2(): BaseModel<ArrayList<RecordUploadBeanV2ByTime>>

    /**
     * Returns a by-type grouping, the counterpart of the by-time list from getSubInfoTypeByUserV2
     * above; neither takes parameters.
     */
    @GET("/oh/api/medicalRecords/queryCourseDiseaseByType")
    suspend fun queryCourseDiseaseByType(): BaseModel<ArrayList<RecordUploadBeanV2ByType>>

    /**
     * 根据subInfoType获取所有图片
     */
    @GET("/oh/api/medicalRecords/getSubInfoTypeByUser")
    suspend fun getSubInfoTypeByUser(@QueryMap map: Map<String, String>): BaseModel<RecordDetailBean>

    /**
     * uploadPic ---> RecordV2
     */
    @Multipart
    @POST("/oh/api/attachment/batchUploadListV2")
    suspend fun uploadPic(@Part body: List<MultipartBody.Part>, @Query("source") source: String): BaseModel<List<PicBean>>

    /**
     * 删除图片
     */
    @POST("/oh/api/mr/pic/del")
    suspend fun deletePic(@Body requestModel: DeletePicRequestModel?): BaseModel<Any>

    /**
     * 拉取通用病历档案信息
     */
    @GET("/oh/api/medicalRecords/queryMrFull")
    suspend fun queryMrFull(@Query("medicalRecordId") medicalRecordId: String): BaseModel<PatientInfoBean>

    /**
     * pullExampleText
     */
    @GET("/oh/api/mr/getExampleText")
    suspend fun getExampleText(): BaseModel<String>

    /**
     * pullExampleImage
     */
    @GET("/oh/api/mr/getExamplePic")
    suspend fun getExamplePic(): BaseModel<String>

    /**
     * 填不同的configKey调用不同的接口，返回文案
     */
    @GET("/oh/api/oceanx/config/tips")
    suspend fun getConfigTips(@Query("configKey") configKey: String): BaseModel<String>

    /**
     * 疾病进度+复查+病灶描述+病程进展model
     */
    @GET("/oh/api/medicalRecords/outline")
    suspend fun getRecordsOutline(): BaseModel<String>

    /**
     * 新概要
     */
    @GET("/oh/api/medicalRecords/outlineV2")
    suspend fun getRecordsOutlineDetail(): BaseModel<RecordsOutlineModel>

    /**
     * 获取时间轴分割点
     */
    @GET("/oh/api/medicalRecords/queryMrExt")
    suspend fun getRecordsMrExt(): BaseModel<String>

    /**
     * 保存病历基本信息
     */
    @POST("/oh/api/medicalRecords/saveMrBasic")
    suspend fun saveMrBasic(@Body requestModel: SaveMrBasicRequestModel?): BaseModel<Int>
}
