/*
 * Wraps video-feed requests for listing, viewing, liking, hiding, collecting, deleting, recalling
 * and sharing diary videos. Each request goes through HttpCommunityServiceManager,
 * HttpUserServiceManager or HttpFaqServiceManager, with results delivered to an IHttpView. Most
 * operations read diaryId and userId from a CommunityVideoListBean and copy them into a JSONObject
 * body. Nothing is cached between calls, so each request reflects the bean's fields at the moment
 * of the call. Methods lacking a view parameter fall back to the view held by BasePresenter.
 */
package com.evdevik.community.presenter

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.bean.CommunityVideoListBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpCommunityServiceManager
import com.evdevik.base.http.manager.HttpFaqServiceManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.UserManager
import com.alibaba.fastjson.JSONObject

class CommunityVideoPresenter : BasePresenter<IHttpView>() {

    //获取视频列表
    fun getVideoList(
        videoSenceType: String, bizKey: String, cursor: String,
        sourseDiaryId: String,
        slideFlag: Int, currentNum: Int,  dimensionType: String, type: Int,
        view: IHttpView
    ) {
        HttpCommunityServiceManager.getInstance()
            .videoDiaryList(
                videoSenceType,
                bizKey,
                cursor,
                sourseDiaryId,
                slideFlag,
                currentNum,
                dimensionType,
                type,
                view
            )
    }

    fun followUser(type: Int, id: String) {
        val requestObj = JSONObject()
        requestObj["userId"] = UserManager.getInstance().userId
        requestObj["followUserId"] = id
        HttpUserServiceManager.getInstance().followUser(type, requestObj, view)
    }


    //查询浏览攻略
    fun viewDiaryRule(diaryId: String, type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().viewDiaryRule(diaryId, type, view)
    }

    //完成浏览攻略
    fun finishViewDiary(diaryId: String, type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().finishViewDiary(diaryId, type, view)
    }


    //获取社区用户信息
    fun getCommunityInfo(type: Int) {
        HttpUserServiceManager.getInstance().getCommunityInfo(type, view)
    }


    //获取用户黑名单状态
    fun isBlack(userId: String, type: Int, view: IHttpView) {
        val requestObj = JSONObject()
        requestObj["userId"] = userId
        HttpCommunityServiceManager.getInstance().isBlack(requestObj, type, view)
    }

    fun addViewNum(diaryId: String,type: Int, view: IHttpView){
        // The first argument is always the fixed source "APP".
        HttpCommunityServiceManager.getInstance().addViewNum("APP",diaryId, type, view)
    }

    fun addInteract(
        video: CommunityVideoListBean,
        type: Int,
        view: IHttpView
    ) {
        val requestObj = JSONObject()
        requestObj["diaryId"] = video.diaryId
        // bizId repeats diaryId here, unlike comment likes, where it is a comment id. isPraise
        // true sends "praise" and false sends "cancelPraise".
        requestObj["bizId"] = video.diaryId
        requestObj["operateType"] = if (video.isPraise) "praise" else "cancelPraise"
        requestObj["targetUserId"] = video.userId
        HttpCommunityServiceManager.getInstance().addInteract(requestObj, type, view)
    }

    fun operate(value : String,operateType: String, video: CommunityVideoListBean, type: Int, view: IHttpView){
        val requestObj = JSONObject()
        requestObj["diaryId"] = video.diaryId
        requestObj["bizId"] = video.diaryId
        requestObj["operateType"] = operateType
        requestObj["targetUserId"] = video.userId
        // value and operateType are both caller-supplied strings and are sent without any checks.
        requestObj["value"] = value

        HttpCommunityServiceManager.getInstance().operate(requestObj, type, view)
    }



    //获取最新一条数据
    fun queryLast( video: CommunityVideoListBean, type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().queryLast(video.diaryId, type, view)
    }

    //删除视频
    fun diaryDelete( video: CommunityVideoListBean,type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().diaryDelete(video.diaryId, type, view)
    }

    fun hate( label: String, video: CommunityVideoListBean,type: Int, view: IHttpView) {
        // The defaults describe a label-based hide aimed at the diary. The branches below may
        // switch the target to the author or to the whole diary.
        var operationId = video.diaryId
        var operationType = "hateLabel"
        var labelid = ""

        // Example: label "不喜欢该作者" sends bizId = video.userId, operationType "hateUser" and labelId
        // "". "不感兴趣" keeps bizId = diaryId and sends "hateDiary". Any other text keeps "hateLabel"
        // and takes the labelCode of the first entry in video.label, or "" when that list is null
        // or empty.
        if(label == "不喜欢该作者"){
            operationId = video.userId
            operationType = "hateUser"
        }else if(label == "不感兴趣"){
            operationType = "hateDiary"
        }else{
            if(video.label != null && video.label!!.size > 0){
                labelid = video.label!![0].labelCode
            }
        }
        val requestObj = JSONObject()
        requestObj["diaryId"] =video.diaryId
        requestObj["bizId"] = operationId
        // This body uses the key operationType, whereas addInteract and operate use operateType.
        requestObj["operationType"] = operationType
        requestObj["labelId"] = labelid
        HttpCommunityServiceManager.getInstance().hate(requestObj, type, view)
    }


    //删除收藏
    fun cancelCollections(diaryId: String?,type: Int,view: IHttpView?) {
        // A null view skips the request entirely, with no callback. A null diaryId is still
        // forwarded, and "communityDiary" fixes the collection category.
        if(view != null){
            HttpUserServiceManager.getInstance()
                .cancelCollections(
                    "communityDiary",
                    diaryId,
                    type,
                    view
                )
        }
    }


    //撤回视频
    fun recall(diaryId: String,type: Int,view: IHttpView?) {
        // With a null view nothing is sent.
        if(view != null)
            HttpCommunityServiceManager.getInstance().recall(diaryId, type, view)
    }

    //新添加收藏
    fun collections(diaryId: String?,type: Int,view: IHttpView?){
        // Like cancelCollections, this sends no request without a view and uses the same fixed
        // "communityDiary" category.
        if(view != null){
            HttpUserServiceManager.getInstance()
                .collections(
                    "communityDiary",
                    diaryId,
                    type,
                    view
                )
        }
    }

    /**
     * 创建分享码
     */
    fun createShareCode(topicId : String?, type : Int){
        val requestObj = JSONObject()
        // topicId may be null and is put under bizKey unchanged. bizType is fixed to
        // "diary_invite", and the request goes through HttpFaqServiceManager to the presenter's
        // own view.
        requestObj["bizKey"] = topicId
        requestObj["bizType"] = "diary_invite"
        HttpFaqServiceManager.getInstance()
            .createShareCode(requestObj,type,view)
    }


}
