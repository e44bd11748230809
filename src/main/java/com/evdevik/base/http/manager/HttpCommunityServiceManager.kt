/*
 * Sends community requests for diaries, hot topics, comments and videos. Every method forwards its
 * arguments to the matching APIManager service call, wraps it with the inherited observable() and
 * subscribes a MyObserver with the caller's type and view. Nothing here reads the response.
 * getHotComment and videoDiaryList choose among several service overloads depending on which
 * optional arguments are null or empty, and getVideoList fixes the page size. The manager is a
 * shared instance created lazily.
 */
package com.evdevik.base.http.manager

import android.text.TextUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.service.MyObserver
import com.alibaba.fastjson.JSONObject

class HttpCommunityServiceManager private constructor() : HttpBaseServiceManager() {
    companion object {

        /**
         * Shared manager instance; it is null only before the first getInstance call.
         */
        private var instance: HttpCommunityServiceManager? = null

        /**
         * Creates the manager once and returns it on every call; instance is never cleared here,
         * so the !! always succeeds.
         */
        fun getInstance(): HttpCommunityServiceManager {
            if (instance == null) {
                instance = HttpCommunityServiceManager()
            }
            return instance!!
        }
    }

    /**
     * The filter map is forwarded unchanged; the caller builds its keys.
     */
    fun getDiaryList(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getDiaryList(map)).subscribe(MyObserver(type, view))
    }

    fun getFollowedList(map: Map<String, String>, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getFollowedList(map)).subscribe(MyObserver(type, view))
    }

    fun getCommunityMenu(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getCommunityMenu()).subscribe(MyObserver(type, view))
    }

    fun getRecommendList(userId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getRecommendList(userId))
                .subscribe(MyObserver(type, view))
    }

    fun rejectUser(userId: String, closeType: Int, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().rejectUser(userId, closeType))
                .subscribe(MyObserver(type, view))
    }

    fun getDiaryTag(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getDiaryTag())
                .subscribe(MyObserver(type, view))
    }

    fun getDiaryId(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getDiaryId())
                .subscribe(MyObserver(type, view))
    }

    fun getHotTopic(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getHotTopic())
                .subscribe(MyObserver(type, view))
    }

    fun getHotCollection(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getHotCollection())
                .subscribe(MyObserver(type, view))
    }

    /**
     * Only null switches to the pageNum-only call; an empty lastTime is non-null and still goes
     * through the two-argument call.
     */
    fun getHotComment(pageNum: Int, lastTime: String?, type: Int, view: IHttpView?) {
        if (lastTime != null) {
            observable(APIManager.getApiService().getHotComment(pageNum, lastTime))
                    .subscribe(MyObserver(type, view))
                    ?: observable(APIManager.getApiService().getHotComment(pageNum))
                            .subscribe(MyObserver(type, view))
        } else {
            observable(APIManager.getApiService().getHotComment(pageNum))
                    .subscribe(MyObserver(type, view))
        }
    }

    /**
     * Page size is always 20; only pageNum varies per call.
     */
    fun getVideoList(pageNum: Int, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getCommunityVideoList(pageNum, 20))
                .subscribe(MyObserver(type, view))
    }

    /**
     * Picks one of five videoDiaryList service overloads. slideFlag decides whether cursor and
     * slideFlag are sent, and bizKey decides whether bizKey and dimensionType are sent.
     * dimensionType is checked only when slideFlag is 0. Arguments that the chosen overload does
     * not take are dropped.
     */
    fun videoDiaryList(videoSenceType: String, bizKey:String, cursor: String, sourseDiaryId: String, slideFlag: Int, currentNum: Int, dimensionType: String, type: Int, view: IHttpView?) {
        // With slideFlag 0, the cursor and slideFlag itself are never sent.
        if(slideFlag == 0){
            // bizKey is a non-null String, so TextUtils.isEmpty is true only for ""; then just the
            // scene type, source diary id and currentNum go out.
            if(TextUtils.isEmpty(bizKey)){
                observable(APIManager.getApiService().videoDiaryList(videoSenceType, sourseDiaryId, currentNum))
                    .subscribe(MyObserver(type, view))
            }else{
                // Example: slideFlag 0, bizKey "k" and dimensionType "" take this four-argument
                // call; a non-empty dimensionType takes the five-argument call below.
                if(TextUtils.isEmpty(dimensionType)){
                    observable(APIManager.getApiService().videoDiaryList(videoSenceType, sourseDiaryId, bizKey, currentNum))
                        .subscribe(MyObserver(type, view))
                }else{
                    observable(APIManager.getApiService().videoDiaryList(videoSenceType, sourseDiaryId, bizKey, dimensionType, currentNum))
                        .subscribe(MyObserver(type, view))
                }
            }
        }else{
            // Any nonzero slideFlag, such as 1, reaches this branch and sends the cursor and
            // slideFlag.
            if(TextUtils.isEmpty(bizKey)){
                observable(APIManager.getApiService().videoDiaryList(videoSenceType, cursor, sourseDiaryId, slideFlag, currentNum))
                    .subscribe(MyObserver(type, view))
            }else{
                // This call carries dimensionType whether or not it is empty, since this branch
                // does not test it.
                observable(APIManager.getApiService().videoDiaryList(videoSenceType, bizKey, cursor, sourseDiaryId, slideFlag, currentNum, dimensionType))
                    .subscribe(MyObserver(type, view))
            }
        }
    }

    fun getDiaryCollectionList(diaryId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getDiaryCollectionList(diaryId)).subscribe(MyObserver(type, view))
    }

    fun viewDiaryRule(diaryId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().viewDiaryRule(diaryId))
                .subscribe(MyObserver(type, view))
    }

    fun finishViewDiary(diaryId: String?, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().finishViewDiary(diaryId)).subscribe(MyObserver(type, view))
    }

    /**
     * addInteract, isBlack, operate and hate forward the caller's JSONObject unchanged; the caller
     * sets its fields.
     */
    fun addInteract(json:JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().addInteract(json))
                .subscribe(MyObserver(type, view))
    }

    fun getOneHotComment(commentId:String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getOneHotComment(commentId))
                .subscribe(MyObserver(type, view))
    }

    fun isBlack(json:JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().isBlack(json))
                .subscribe(MyObserver(type, view))
    }

    /**
     * The service call takes diaryId before channel, the reverse of this method's parameter order.
     */
    fun addViewNum(channel: String, diaryId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().addViewNum(diaryId, channel))
                .subscribe(MyObserver(type, view))
    }

    fun operate(json: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().operate(json))
                .subscribe(MyObserver(type, view))
    }

    /**
     * queryLast, diaryDelete and recall each send only the diary id and never show loading.
     */
    fun queryLast(diaryId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().queryLast(diaryId))
                .subscribe(MyObserver(type, view))
    }

    fun diaryDelete(diaryId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().diaryDelete(diaryId))
                .subscribe(MyObserver(type, view))
    }

    //不喜欢
    fun hate(json: JSONObject, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().hate(json))
                .subscribe(MyObserver(type, view))
    }

    fun recall(diaryId: String, type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().recall(diaryId))
                .subscribe(MyObserver(type, view))
    }
}
