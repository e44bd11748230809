/*
 * Builds request parameters for feed, follow, recommendation, advertisement, hot-content and like
 * calls, and hands each request to HttpCommunityServiceManager or HttpUserServiceManager, which
 * deliver results to an IHttpView. No state is kept between calls, and every method makes a fresh
 * map or JSONObject. Methods without a view argument use the view held by BasePresenter. Overloads
 * that take a view send the result to that IHttpView instead. The type argument is never read here
 * and is passed through unchanged to the manager.
 */
package com.evdevik.community.presenter

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.bean.commun.HotCommentBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpCommunityServiceManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.UserManager
import com.alibaba.fastjson.JSONObject

class CommunityPresenter : BasePresenter<IHttpView>() {

    fun getDiaryList(
        pageKey: String?,
        dimension: String?,
        current: Int,
        size: Int,
        type: Int
    ) {
        // Every value in this map is a String, so the paging numbers are converted: current 2 and
        // size 20 become "2" and "20". type goes to the manager as a separate argument, not inside
        // the map.
        val map = HashMap<String, String>()
        pageKey?.let { map["pageKey"] = it }
        dimension?.let { map["dimension"] = it }
        map["current"] = current.toString()
        map["size"] = size.toString()

        HttpCommunityServiceManager.getInstance().getDiaryList(map, type, view)
    }

    fun getFollowedList(current: Int, size: Int, type: Int) {
        val map = HashMap<String, String>()
        map["current"] = current.toString()
        map["size"] = size.toString()

        HttpCommunityServiceManager.getInstance().getFollowedList(map, type, view)
    }

    fun getCommunityMenu(type: Int) {
        HttpCommunityServiceManager.getInstance().getCommunityMenu(type, view)
    }


    fun getRecommendList(userId: String, type: Int) {
        HttpCommunityServiceManager.getInstance().getRecommendList(userId, type, view)
    }

    /**
     * The manager takes closeType before type, so the call swaps these two relative to this
     * method's own parameter order.
     */
    fun rejectUser(userId: String, type: Int, closeType: Int) {
        HttpCommunityServiceManager.getInstance().rejectUser(userId, closeType, type, view)
    }

    /**
     * This sends the same request as the overload above, but the result goes to the supplied view
     * rather than the attached one.
     */
    fun rejectUser(userId: String, type: Int, closeType: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().rejectUser(userId, closeType, type, view)
    }

    fun advertisement(type: Int) {
        HttpUserServiceManager.getInstance().advertisement(type, view)
    }

    fun followUser(type: Int, id: String) {
        // The follower id is read from UserManager's singleton at call time, so the value it holds
        // at that moment is sent as userId, and id is sent as followUserId.
        val requestObj = JSONObject()
        requestObj["userId"] = UserManager.getInstance().userId
        requestObj["followUserId"] = id
        HttpUserServiceManager.getInstance().followUser(type, requestObj, view)
    }

    fun followUser(type: Int, id: String, view: IHttpView) {
        val requestObj = JSONObject()
        requestObj["userId"] = UserManager.getInstance().userId
        requestObj["followUserId"] = id
        HttpUserServiceManager.getInstance().followUser(type, requestObj, view)
    }

    fun unFollowUser(type: Int, id: String) {
        val requestObj = JSONObject()
        requestObj["userId"] = UserManager.getInstance().userId
        requestObj["followUserId"] = id
        HttpUserServiceManager.getInstance().unFollowUser(type, requestObj, view)
    }

    fun getProfessionalList(type: Int, view: IHttpView) {
        HttpUserServiceManager.getInstance().getProfessionalList(type, view)
    }

    fun getRecommendClosedDesc(type: Int, dialogType: Int, view: IHttpView) {
        HttpUserServiceManager.getInstance().getRecommendClosedDesc(type, dialogType, view)
    }

    fun oneKeyFollowUsers(
        ids: java.util.ArrayList<String?>,
        type: Int,
        view: IHttpView
    ) {
        val requestObj = JSONObject()
        // The list is stored as-is, so fastjson writes it as a JSON array, including any null
        // entries the element type permits.
        requestObj["followUserIds"] = ids

        HttpUserServiceManager.getInstance().oneKeyFollowUsers(requestObj, type, view)
    }

    fun getHotTopic(type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().getHotTopic(type, view)
    }


    fun getHotCollection(type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().getHotCollection(type, view)
    }


    /**
     * 获取热门评论
     *
     * @param pageNum
     * @param lastTime
     * @param type
     * @param view
     */
    fun getHotComment(pageNum: Int, lastTime: String, type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance()
            .getHotComment(pageNum, lastTime, type, view)
    }

    /***
     * 视频攻略
     * */
    fun getVideoList(pageNum: Int, type: Int, view: IHttpView) {
        HttpCommunityServiceManager.getInstance().getVideoList(pageNum, type, view)
    }


    /**
     * 点赞
     *
     * @param commentBean
     */
    fun addInteract(
        commentBean: HotCommentBean,
        type: Int,
        view: IHttpView
    ) {
        val requestObj = JSONObject()
        requestObj["diaryId"] = commentBean.diaryId
        requestObj["bizId"] = commentBean.commentId
        // isLike true sends "like" and false sends "unlike". bizId carries the comment id, while
        // diaryId is taken from the same bean.
        requestObj["operateType"] = if (commentBean.isLike) "like" else "unlike"
        requestObj["targetUserId"] = commentBean.userId
        HttpCommunityServiceManager.getInstance().addInteract(requestObj, type, view)
    }

    /**
     * 获取单条评论数据详情
     */
    fun getOneHotComment(
        commentId: String,
        type: Int,
        view: IHttpView
    ) {
        HttpCommunityServiceManager.getInstance()
            .getOneHotComment(commentId, type, view)
    }
}
