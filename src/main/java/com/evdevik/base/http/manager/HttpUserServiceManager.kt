/*
 * Sends the personal-center requests through one shared instance. Each public method builds any
 * payload it needs, gets the call from APIManager.getApiService(), passes it through the inherited
 * observable(...) and subscribes an observer built from the caller's type and view. Nothing is
 * returned: results reach the caller only through that observer, which receives type unchanged
 * next to view. Methods that also take a Context pass true and that Context to the observer, and
 * the file's own comments label such calls "loading". The class keeps no state apart from the
 * singleton field, so its methods need no call order.
 */
package com.evdevik.base.http.manager

import android.content.Context

import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.service.MyObserver
import com.evdevik.base.http.service.SimpleObserver
import com.evdevik.base.util.SPUtils
import com.alibaba.fastjson.JSONObject

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 个人中心
 */
class HttpUserServiceManager private constructor() : HttpBaseServiceManager() {

    companion object {
        /**
         * Holds the single shared manager. It stays null until the first getInstance() call and is
         * never reset afterwards.
         */
        private var instance: HttpUserServiceManager? = null
        /**
         * Creates the manager on the first call only and returns that same object on every later
         * call. The constructor is private, so this is the only way to get an instance.
         */
        fun getInstance(): HttpUserServiceManager {
            if (instance == null) {
                instance = HttpUserServiceManager()
            }
            return instance!!
        }
    }

    /**
     * Asks the resource-list endpoint for the single key "mine_page_big_func". A new one-element
     * list is built on every call, so calls never share or grow a list.
     */
    fun getUserMenu(type: Int, view: IHttpView?) {
        val list = ArrayList<String>()
        list.add("mine_page_big_func")
        observable(APIManager.getApiService().getResourceList(list)).subscribe(MyObserver(type, view))
    }

    fun getCircleDialog(type: Int, view: IHttpView) {
        observable(APIManager.getApiService().getCircleDialog()).subscribe(MyObserver(type, view))
    }

    fun getPopupDialog(type: Int, view: IHttpView) {
        observable(APIManager.getApiService().popup()).subscribe(MyObserver(type, view))
    }

    fun queryUpdate(appVersion: String, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().queryUpdate(appVersion)).subscribe(MyObserver(type, view))
    }

    fun queryUpdateNew(appVersion: String, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().versionNew(appVersion)).subscribe(MyObserver(type, view))
    }

    /**
     * This login call and login() and wxLogin() subscribe SimpleObserver rather than MyObserver,
     * with true and the Context. The map is handed to the service as given, so the caller supplies
     * every field the endpoint needs.
     */
    fun flashLogin(context: Context?, map: Map<String, String>, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().flashLogin(map)).subscribe(SimpleObserver(type, view, true, context))
    }

    fun login(context: Context?, map: Map<String, String>, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().login(map)).subscribe(SimpleObserver(type, view, true, context))
    }

    fun wxLogin(context: Context?, map: Map<String, String>, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().wxLogin(map)).subscribe(SimpleObserver(type, view, true, context))
    }

    /**
     * Both getUserRecord overloads hit the same endpoint. This one builds MyObserver from type and
     * view only, while the overload below also passes true and a Context.
     */
    fun getUserRecord(userId: String, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().getUserRecord(userId)).subscribe(MyObserver(type, view))
    }

    fun getUserRecord(context: Context?, userId: String, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().getUserRecord(userId)).subscribe(MyObserver(type, view, true, context))
    }

    /**
     * loading
     */
    fun sendAuthCode(context: Context?, phone: String, type: Int, view: IHttpView) {
        // Only the phone string goes to the service. The Context and true go to the observer, not
        // into the request.
        observable(APIManager.getApiService().sendAuthCode(phone)).subscribe(MyObserver(type, view, true, context))
    }

    /**
     * loading
     */
    fun bindWx(context: Context?, code: String, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().bindWx(code)).subscribe(MyObserver(type, view, true, context))
    }

    /**
     * loading
     */
    fun unbindWx(context: Context?, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().unbindWx()).subscribe(MyObserver(type, view, true, context))
    }

    /**
     * The nullable bizType and bizKey are forwarded unchanged, so a null reaches the service call
     * as null. cancelCollections and collections take the same pair.
     */
    fun getCollectionsState(bizType: String?, bizKey: String?, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().getCollectionsState(bizType, bizKey)).subscribe(MyObserver(type, view))
    }

    fun cancelCollections(bizType: String?, bizKey: String?, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().cancelCollections(bizType, bizKey)).subscribe(MyObserver(type, view))
    }

    fun collections(bizType: String?, bizKey: String?, type: Int, view: IHttpView) {
        observable(APIManager.getApiService().collections(bizType, bizKey)).subscribe(MyObserver(type, view))
    }

    fun getScanDoctorCode(
        doctorUserId: String?,
        type: Int,
        view: IHttpView
    ) {
        observable(APIManager.getApiService().getScanDoctorCode(doctorUserId)).subscribe(MyObserver(type, view))
    }

    /**
     * Requests three resource keys in one call, in the order zero, first, second menu. Adding or
     * removing a section means editing this list.
     */
    fun getUserList(type: Int, view: IHttpView?) {
        val list = ArrayList<String>()
        list.add("mine_page_zero_menu")
        list.add("mine_page_first_menu")
        list.add("mine_page_second_menu")
        observable(APIManager.getApiService().getResourceList(list)).subscribe(MyObserver(type, view))
    }

    fun newCard(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().newCard()).subscribe(MyObserver(type, view))
    }

    fun newCardCount(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().newCardCount()).subscribe(MyObserver(type, view))
    }

    fun getPayDetail(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getPayDetail()).subscribe(MyObserver(type, view))
    }

    fun getCouponList(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getCouponList(map)).subscribe(MyObserver(type, view))
    }

    fun getOldCouponList(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getOldCouponList(map)).subscribe(MyObserver(type, view))
    }

    fun getHxIntegral(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getHxIntegral()).subscribe(MyObserver(type, view))
    }

    fun getHxRule(
        type: Int,
        view: IHttpView?
    ) {
        observable(APIManager.getApiService().getHxRule()).subscribe(MyObserver(type, view))
    }

    /**
     * cardId may be null and is forwarded unchanged. The Context and true go to the observer only.
     */
    fun getUserPickCoupon(context: Context?, cardId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getUserPickCoupon(cardId)).subscribe(MyObserver(type, view, true, context))
    }

    /**
     * Order creation posts the caller's fastjson JSONObject as is and, like the login calls, uses
     * SimpleObserver.
     */
    fun createOrder(context: Context?, jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().createOrder(jsonObject)).subscribe(SimpleObserver(type, view, true, context))
    }

    /**
     * Takes a payNo. queryOrderResult below takes no argument, and queryOrderHx sends payNo to a
     * different service method.
     */
    fun queryOrderStatus(payNo: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryOrderStatus(payNo)).subscribe(MyObserver(type, view))
    }

    fun queryOrderResult(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryOrderResult()).subscribe(MyObserver(type, view))
    }

    fun queryOrderHx(payNo: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryOrderHx(payNo)).subscribe(MyObserver(type, view))
    }

    fun getMessageList(map: Map<String, String>?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getMessageList(map)).subscribe(MyObserver(type, view))
    }

    /**
     * 一键已读
     */
    fun allToRead(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().allToRead()).subscribe(MyObserver(type, view))
    }

    fun sysToRead(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().sysToRead()).subscribe(MyObserver(type, view))
    }

    fun getCommunityInfo(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getCommunityInfo()).subscribe(MyObserver(type, view))
    }

    fun getUserInfo(userId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getUserInfo(userId)).subscribe(MyObserver(type, view))
    }

    /**
     * 上传头像
     */
    fun uploadHeadImage(context: Context?, img: String?, type: Int, view: IHttpView?) {
        // Builds a one-part multipart list for the avatar upload.
        val list: MutableList<MultipartBody.Part> = ArrayList()
        // img is a path on the local filesystem and is turned into a File without any check here.
        val file = File(img)
        // OkHttp's File-based body reads the file when the request body is written, not at this
        // point. The file must still exist and be readable when the request actually goes out.
        val requestFile: RequestBody = RequestBody.create("image/*".toMediaTypeOrNull(), file)
        // The part name is "file" and the uploaded filename is the last path segment. For example,
        // "/sdcard/a/b.jpg" is sent as "b.jpg".
        list.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
        observable(APIManager.getApiService().uploadHeadImage(list)).subscribe(MyObserver(type, view, true, context))
    }

    /**
     * 个人信息编辑保存
     */
    fun updateUserInfo(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().updateUserInfo(jsonObject)).subscribe(MyObserver(type, view))
    }

    /**
     * 收藏列表
     */
    fun getCollectionList(map: HashMap<String, String>, type: Int, view: IHttpView?) {
        // This overload sends a caller-built map to getCollectionList. The Int overload below
        // calls a different service method, collectList, with current and size.
        observable(APIManager.getApiService().getCollectionList(map)).subscribe(MyObserver(type, view))
    }


    fun getCollectionList(current: Int, size: Int, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().collectList(current, size)).subscribe(MyObserver(type, view))
    }

    fun getFeedbackList(map: HashMap<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getFeedbackList(map)).subscribe(MyObserver(type, view))
    }

    /**
     * Uploads several images in one request, together with modelsName.
     */
    fun uploadFeedbackImage(context: Context?, imgs: List<String>, modelsName: String?, type: Int, view: IHttpView?) {
        val list: MutableList<MultipartBody.Part> = ArrayList()
        // Adds one part per path, in list order. Every part uses the same form name "file", so the
        // server receives repeated fields rather than numbered ones. An empty imgs list still
        // sends the request, with no parts.
        imgs.forEach {
            val file = File(it)
            // Each file is read only when the request body is written, as in uploadHeadImage.
            val requestFile: RequestBody = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            list.add(MultipartBody.Part.createFormData("file", file.name, requestFile))
        }
        // modelsName is nullable and is forwarded unchanged next to the parts.
        observable(APIManager.getApiService().uploadFeedbackImage(list, modelsName)).subscribe(MyObserver(type, view, true, context))
    }

    fun getConfigTips(configKey: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getConfigTips(configKey)).subscribe(MyObserver(type, view))
    }

    fun getConfig(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getConfig(SPUtils.getString("CONFIG_URL", "https://static.example/front-release/html/F2022021619131319500003280.deploy.html"))).subscribe(MyObserver(type, view))
    }

    fun communityRedPoint(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().communityRedPoint()).subscribe(MyObserver(type, view))
    }

    fun advertisement(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().advertisement()).subscribe(MyObserver(type, view))
    }

    /**
     * Unlike most methods here, followUser and unFollowUser take type before the payload, so
     * positional callers must keep that order.
     */
    fun followUser(type: Int, jsonObject: JSONObject, view: IHttpView?) {
        observable(APIManager.getApiService().followUser(jsonObject)).subscribe(MyObserver(type, view))
    }

    fun unFollowUser(type: Int, jsonObject: JSONObject, view: IHttpView?) {
        observable(APIManager.getApiService().unFollowUser(jsonObject)).subscribe(MyObserver(type, view))
    }

    /**
     * 意见反馈
     */
    fun feedback(context: Context?, map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().feedback(map)).subscribe(MyObserver(type, view, true, context))
    }

    fun getWxBindStatus(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getWxBindStatus()).subscribe(MyObserver(type, view))
    }

    fun getQrCode(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getQrCode()).subscribe(MyObserver(type, view))
    }

    fun saveLocation(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().saveLocation(jsonObject)).subscribe(MyObserver(type, view))
    }

    fun queryAd(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryAd()).subscribe(MyObserver(type, view))
    }

    fun getSysMessage(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getSysMessage(map)).subscribe(MyObserver(type, view))
    }

    fun readSysMessage(messageId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().readSysMessage(messageId)).subscribe(MyObserver(type, view))
    }

    fun getMessagePoint(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getMessagePoint()).subscribe(MyObserver(type, view))
    }

    fun getMinePoint(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getMinePoint()).subscribe(MyObserver(type, view))
    }

    fun active(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().active()).subscribe(MyObserver(type, view))
    }

    fun getVideoList(reportId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getVideoList(reportId)).subscribe(MyObserver(type, view))
    }

    fun getVideoGoodList(videoId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getVideoGoodList(videoId)).subscribe(MyObserver(type, view))
    }

    fun getContact(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getContact()).subscribe(MyObserver(type, view))
    }

    fun latestUserProtocol(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().latestUserProtocol()).subscribe(MyObserver(type, view))
    }

    /**
     * Same resource-list endpoint as getUserMenu and getUserList, but only the key
     * "qjh_guide_wechat" is sent.
     */
    fun getResourceList(type: Int, view: IHttpView?) {
        val list = ArrayList<String>()
        list.add("qjh_guide_wechat")
        observable(APIManager.getApiService().getResourceList(list)).subscribe(MyObserver(type, view))
    }

    fun behavior(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().behavior()).subscribe(MyObserver(type, view))
    }

    fun getAuthStatus(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getAuthStatus()).subscribe(MyObserver(type, view))
    }

    fun saveAuthStatus(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().saveAuthStatus()).subscribe(MyObserver(type, view))
    }

    fun getProfessionalList(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getProfessionalList()).subscribe(MyObserver(type, view))
    }

    /**
     * dialogType goes into the request while type goes to the observer. Both are Ints, so swapping
     * them at the call site compiles but sends the wrong value.
     */
    fun getRecommendClosedDesc(type: Int, dialogType: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecommendClosedDesc(dialogType)).subscribe(MyObserver(type, view))
    }


    fun oneKeyFollowUsers(jsonObject: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().oneKeyFollowUsers(jsonObject)).subscribe(MyObserver(type, view))
    }

    /**
     * 查询是否可以显示个体消息通知
     */
    fun notifyQuery(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().notifyQuery()).subscribe(MyObserver(type, view))
    }

    /**
     * 保存是否可以显示个体消息通知
     */
    fun notifySave(value: String, type: Int, view: IHttpView?) {
        // Builds a part map whose only key is "value".
        val map = HashMap<String, RequestBody>()
        // The raw string is wrapped with media type multipart/form-data. For example, passing "1"
        // sends a part named "value" whose body is "1".
        map["value"] = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value)
        observable(APIManager.getApiService().notifySave(map)).subscribe(MyObserver(type, view))
    }

    /**
     * 查询个性化推荐
     */
    fun recommendQuery(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().recommendQuery()).subscribe(MyObserver(type, view))
    }

    /**
     * 保存个性化推荐
     */
    fun recommendSave(value: String, type: Int, view: IHttpView?) {
        // Builds the same single "value" part as notifySave, but sends it to the recommendation
        // endpoint.
        val map = HashMap<String, RequestBody>()
        map["value"] = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), value)
        observable(APIManager.getApiService().recommendSave(map)).subscribe(MyObserver(type, view))
    }

    /**
     * 设置名片是否显示
     */
    fun isShow(recordId: String, type: Int, view: IHttpView?) {
        // The body carries only recordId. Whether the card is shown is not sent from here.
        val jsonObject = JSONObject()
        jsonObject.put("recordId", recordId)
        observable(APIManager.getApiService().isShow(jsonObject)).subscribe(MyObserver(type, view))
    }

    /**
     * 设置名片是否置顶
     */
    fun isTop(recordId: String, top: Int?, type: Int, view: IHttpView?) {
        val jsonObject = JSONObject()
        jsonObject.put("recordId", recordId)
        // top is nullable and is turned into a string before it is put in the body. top = 1 gives
        // "1", and a null top gives the text "null".
        jsonObject.put("top", top.toString())
        observable(APIManager.getApiService().isTop(jsonObject)).subscribe(MyObserver(type, view))
    }

    /**
     * Only the logout request is sent. This method clears nothing locally, and the outcome reaches
     * the caller through the observer.
     */
    fun logout(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().logout()).subscribe(MyObserver(type, view))
    }

    /**
     * Fetches the server's current time. Like every other method, it returns nothing directly.
     */
    fun currentTime(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().currentTime()).subscribe(MyObserver(type, view))
    }

}
