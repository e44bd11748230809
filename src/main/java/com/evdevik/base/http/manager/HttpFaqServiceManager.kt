/*
 * Sends FAQ, reward, card and coupon requests. Each one is forwarded to the matching APIManager
 * service call, wrapped by the inherited observable() and subscribed with a MyObserver built from
 * the caller's type and view. List and reward queries subscribe without loading. Detail lookups,
 * FAQ creation, card calls and coupon calls also pass needLoading = true with the caller's
 * context. The manager is a shared instance created lazily.
 */
package com.evdevik.base.http.manager

import android.content.Context
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.service.MyObserver
import com.alibaba.fastjson.JSONObject

class HttpFaqServiceManager private constructor() : HttpBaseServiceManager() {
    companion object {

        /**
         * Shared manager; it is null only until getInstance first runs.
         */
        private var instance: HttpFaqServiceManager? = null

        /**
         * Creates the manager on the first call and returns it afterwards; instance is never reset
         * here, so the !! always succeeds.
         */
        fun getInstance(): HttpFaqServiceManager {
            if (instance == null) {
                instance = HttpFaqServiceManager()
            }
            return instance!!
        }
    }

    fun queryFaqCategoryList(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryFaqCategoryList()).subscribe(MyObserver(type, view))
    }

    fun queryFaqList(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryFaqList()).subscribe(MyObserver(type, view))
    }

    /**
     * The detail query parameters arrive as a map built by the caller and are sent unchanged, with
     * loading shown.
     */
    fun queryFaqDetail(context: Context?, map: HashMap<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryFaqDetail(map))
                .subscribe(MyObserver(type, view, true, context))
    }

    fun queryMyFaqList(current: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryMyFaqList(current)).subscribe(MyObserver(type, view))
    }

    /**
     * A null jsonObject is passed to the service unchanged; no default body is built here.
     */
    fun createPatientFaq(context: Context?, jsonObject: JSONObject?,type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().createPatientFaq(jsonObject))
                .subscribe(MyObserver(type, view, true, context))
    }

    fun addPatientFaq(context: Context?, jsonObject: JSONObject?,type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().addPatientFaq(jsonObject))
                .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * Takes rewardType before recordId, the same order as finishReward but the reverse of
     * shareFaqIntegral, so check the order when moving calls between them.
     */
    fun getRewardRule(rewardType: String?, recordId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRewardRule(rewardType, recordId))
                .subscribe(MyObserver(type, view))
    }

    fun finishReward(rewardType: String?, recordId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().finishReward(rewardType, recordId)).subscribe(MyObserver(type, view))
    }

    //查询最佳卡项
    fun getBestCard(context: Context?, productId:String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getBestCard(productId))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * The card payment body is forwarded as given, possibly null, with loading shown.
     */
    fun getUserCardPay(context: Context?, jsonObject: JSONObject?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getUserCardPay(jsonObject))
            .subscribe(MyObserver(type, view, true, context))
    }

    //查询优惠券
    fun getCouponCount(context: Context?, skuId:String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getCouponCount(skuId))
            .subscribe(MyObserver(type, view, true, context))
    }

    /**
     * recordId comes first here, opposite to getRewardRule and finishReward.
     */
    fun shareFaqIntegral(recordId: String?, rewardType: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().shareFaqIntegral(recordId, rewardType)).subscribe(MyObserver(type, view))
    }

    fun shareFaqCoupon(topicId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().shareFaqCoupon(topicId)).subscribe(MyObserver(type, view))
    }

    fun getFaqExperience(jsonObject: JSONObject?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getFaqExperience(jsonObject))
            .subscribe(MyObserver(type, view))
    }

    /**
     * Like getFaqExperience, this forwards the share code body as given and shows no loading.
     */
    fun createShareCode(jsonObject: JSONObject?, type: Int, view: IHttpView?){
        observable(APIManager.getApiService().createShareCode(jsonObject))
            .subscribe(MyObserver(type, view))
    }
}
