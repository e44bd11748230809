/*
 * Patient-side requests: each method takes one call from APIManager's service, wraps it with the
 * inherited observable, and subscribes an observer that receives the caller's type and view.
 * Upload methods first turn a list of local file paths into multipart parts, one per path.
 * Overloads that take a Context also pass true and that context to the observer, and the shorter
 * overloads leave both out. uploadEvent alone subscribes a Subscriber supplied by the caller
 * instead of an observer built here.
 */
package com.evdevik.base.http.manager

import android.content.Context

import com.evdevik.base.bean.UploadEventBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.service.MyObserver
import com.evdevik.base.http.service.SimpleObserver
import com.alibaba.fastjson.JSONObject

import java.io.File
import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Subscriber

class HttpPatientServiceManager private constructor() : HttpBaseServiceManager() {
    companion object {
        /**
         * Null until the first getInstance call, after which it always refers to the same manager.
         */
        private var instance: HttpPatientServiceManager? = null

        /**
         * Creates the manager on the first call and returns that same object on every later call.
         */
        fun getInstance(): HttpPatientServiceManager {
            if (instance == null) {
                instance = HttpPatientServiceManager()
            }
            return instance!!
        }
    }

    /**
     * Uses SimpleObserver rather than MyObserver, and passes true and the context as the
     * Context-taking overloads do.
     */
    fun deletePic(context: Context?, jsonObject: JSONObject, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().deletePic(jsonObject))
            .subscribe(SimpleObserver(type, view, true, context))
    }

    /**
     * The id card travels as the only entry of a map under the key "idCard".
     */
    fun queryByIdcard(idcard: String, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().queryByIdcard(hashMapOf(Pair("idCard", idcard))))
            .subscribe(MyObserver(type, view))
    }

    /**
     * 上传图片
     */
    fun uploadPic(
        context: Context?,
        subOrigin: String?,
        imgs: MutableList<String>,
        type: Int,
        view: IHttpView?
    ) {
        // Parts are added in the order of imgs. An empty list gives an empty part list, and the
        // request is still sent.
        val partList: MutableList<MultipartBody.Part> = mutableListOf()
        imgs.forEach {
            // The path is wrapped as a File without checking that it exists. RequestBody.create
            // reads the contents only when the body is written, so a bad path shows up at send
            // time, not here.
            val file = File(it)
            val rb = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            // All parts share the form field name "file" and keep the file's own name. For
            // example, "/sdcard/a.jpg" becomes field "file" with filename "a.jpg".
            partList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    rb
                )
            )
        }
        // subOrigin goes with the parts as a separate argument and may be null.
        observable(APIManager.getApiService().uploadPic(partList, subOrigin))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * Builds the parts exactly like the overload above, but the observer gets only type and view,
     * with no true flag or context.
     */
    fun uploadPic(subOrigin: String?, imgs: MutableList<String>,  type: Int, view: IHttpView?) {
        val partList: MutableList<MultipartBody.Part> = mutableListOf()
        imgs.forEach {
            val file = File(it)
            val rb = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            partList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    rb
                )
            )
        }
        observable(APIManager.getApiService().uploadPic(partList, subOrigin))
            .subscribe(MyObserver(type, view) )
    }

    /**
     * 上传意见反馈图片
     */
    fun uploadFeedbackImage(
        context: Context?,
        modelsName: String?,
        imgs: MutableList<String>,
        type: Int,
        view: IHttpView?
    ) {
        val partList: MutableList<MultipartBody.Part> = mutableListOf()
        imgs.forEach {
            val file = File(it)
            val rb = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            partList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    rb
                )
            )
        }

        // modelsName is passed beside the parts in place of uploadPic's subOrigin and may be null.
        observable(APIManager.getApiService().uploadFeedbackImage(partList, modelsName))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * 上传Faq图片
     */
    fun uploadFaqPic(
        context: Context?,
        imgs: MutableList<String>,
        type: Int,
        view: IHttpView?
    ) {
        // Same multipart building as the other uploads, but no extra argument is sent with the
        // parts.
        val partList: MutableList<MultipartBody.Part> = mutableListOf()
        imgs.forEach {
            val file = File(it)
            val rb = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            partList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    rb
                )
            )
        }

        observable(APIManager.getApiService().uploadFaqPic(partList))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * 获取启动页图片
     */
    fun getBootPage(context: Context?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getBootPage())
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     *  获取所有病种名称
     */
    fun getCancerType(type: Int, view: IHttpView?) {
        // Takes no arguments and calls getCancerType, which is a different service call from
        // getAllCancer below even though the two doc comments match.
        observable(APIManager.getApiService().getCancerType())
            .subscribe(MyObserver(type, view))
    }

    /**
     *  获取所有病种名称
     */
    fun getAllCancer(type: Int, view: IHttpView?) {
        // Calls getAllCancer on the service, not getCancerType.
        observable(APIManager.getApiService().getAllCancer())
            .subscribe(MyObserver(type, view))
    }

    /**
     *  获取所有地区
     */
    fun getAllAddress(type: Int, view: IHttpView?) {
        observable(
            APIManager.getApiService().getAllAddress()
        ).subscribe(MyObserver(type, view))
    }

    /**
     * 获取个人信息
     */
    fun queryMrInfoByUser(context: Context?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryMrInfoByUser())
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     *  保存个人信息
     */
    fun saveMrBasic(context: Context?, jsonObject: JSONObject, type: Int, view: IHttpView?) {
        // The JSONObject is handed to the service as built by the caller, with no fields added
        // here.
        observable(APIManager.getApiService().saveMrBasic(jsonObject))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     *  获取病历夹信息
     */
    fun queryMrFull(medicalRecordId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryMrFull(medicalRecordId))
            .subscribe(MyObserver(type, view))
    }

    /**
     * 获取未识别的病历图片
     */
    fun getUnOcrPic(type: Int, view: IHttpView?) {
        observable(
            APIManager.getApiService().getUnOcrPic()
        ).subscribe(MyObserver(type, view))
    }

    /**
     * 获取病历示例图片
     */
    fun getExamplePic(type: Int, view: IHttpView?) {
        observable(
            APIManager.getApiService().getExamplePic()
        ).subscribe(MyObserver(type, view))
    }

    /**
     *  获取我的病历夹
     */
    fun getMineBook(context: Context?, map: HashMap<String, String>, type: Int, view: IHttpView?) {
        // The caller's map is forwarded as query data as-is. This overload adds the true flag and
        // context for the observer.
        observable(
            APIManager.getApiService().getMineBook(map)
        ).subscribe(MyObserver(type, view, true, context))
    }

    /**
     *  获取我的病历夹
     */
    fun getMineBook(map: HashMap<String, String>, type: Int, view: IHttpView?) {
        // Same request as the overload above, with an observer built from type and view only.
        observable(
            APIManager.getApiService().getMineBook(map)
        ).subscribe(MyObserver(type, view))
    }

    fun getRecordsOutline(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecordsOutline())
            .subscribe(MyObserver(type, view))
    }

    /**
     * A separate V2 service call, not a parameter change to getRecordsOutline.
     */
    fun getRecordsOutlineV2(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecordsOutlineV2())
            .subscribe(MyObserver(type, view))
    }

    fun getRecordsMrExt(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecordsMrExt())
            .subscribe(MyObserver(type, view))
    }

    /**
     * Sends the caller's map, whereas getSubInfoTypeByUserV2 sends no parameters at all.
     */
    fun getSubInfoTypeByUser(map: HashMap<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getSubInfoTypeByUser(map))
            .subscribe(MyObserver(type, view))
    }

    /**
     * AI生成报告
     */
    fun generateAi(productId: String?, type: Int, view: IHttpView?) {
        // Uses a SimpleObserver with only type and view. productId may be null and is forwarded
        // unchecked.
        observable(APIManager.getApiService().generateAi(productId))
            .subscribe(SimpleObserver(type, view))
    }

    /**
     * 查询商品详情
     */
    fun getProductDetail(productId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getProductDetail(productId))
            .subscribe(MyObserver(type, view))
    }

    /**
     * 获取已建团名单
     */
    fun getDoctorGroup(context: Context?, map: HashMap<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getDoctorGroup(map))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * 获取医生cancerText
     */
    fun getDoctorCancerList(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getDoctorCancerList())
            .subscribe(MyObserver(type, view))
    }

    /**
     * Takes a read-only Map, unlike the HashMap parameters above. getRecordUploadV2 below forwards
     * the same kind of map to its own service call.
     */
    fun getRecordUpload(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecordUpload(map))
            .subscribe(MyObserver(type, view))
    }

    fun getRecordUploadV2(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecordUploadV2(map))
            .subscribe(MyObserver(type, view))
    }

    /**
     * 获取数量
     */
    fun getCount(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getCount())
            .subscribe(MyObserver(type, view))
    }
    /**
     * 获取我的病历"事件"数量
     */
    fun getSubInfoTypeByUserV2(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getSubInfoTypeByUserV2())
            .subscribe(MyObserver(type, view))
    }

    /**
     * 查询患者课程
     */
    fun queryCourseDiseaseByType(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryCourseDiseaseByType())
            .subscribe(MyObserver(type, view))
    }

    /**
     * 获取病历tab列表
     */
    fun getRecordMenu(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecordMenu(map))
            .subscribe(MyObserver(type, view))
    }

    /**
     * 保存病历授权
     */
    fun saveMrAuth(context: Context?, jsonObject: JSONObject, type: Int, view: IHttpView?) {
        // Takes the context and true flag, as the other saving calls here do.
        observable(APIManager.getApiService().saveMrAuth(jsonObject))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * 是否病历授权
     */
    fun isMrAuth(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().isMrAuth())
            .subscribe(MyObserver(type, view))
    }

    /**
     * 示例文案
     */
    fun getExampleText(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getExampleText())
            .subscribe(MyObserver(type, view))
    }

    /**
     * 是否可跳过
     */
    fun checkSkip(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().checkSkip())
            .subscribe(MyObserver(type, view))
    }

    /**
     * 是否已经处理专家建议
     */
    fun handleAdvice(map: Map<String, String>, type: Int, view: IHttpView?) {
        // The map is forwarded unchanged, and the observer decides what the response means for the
        // view.
        observable(APIManager.getApiService().handleAdvice(map))
            .subscribe(MyObserver(type, view))
    }

    /**
     * 检查医生关系
     */
    fun checkDoctorRelation(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().checkDoctorRelation())
            .subscribe(MyObserver(type, view))
    }

    /**
     * 上传埋点事件
     */
    fun uploadEvent(uploadEventList: List<UploadEventBean>, subscriber: Subscriber<String>) {
        // The caller supplies the Subscriber and receives the String result directly. No type or
        // view is involved, so the caller alone handles success and error.
        observable(APIManager.getApiService().uploadEvent(uploadEventList))
            .subscribe(subscriber)
    }
}
