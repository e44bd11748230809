/*
 * Builds request parameters for FAQ, user, coupon, card-payment and sharing calls and hands them
 * to the HTTP service manager singletons, passing along the presenter's inherited view and the
 * caller's type each time. No method keeps state in the presenter or returns a value; each fires
 * one request and the result reaches the view through the manager. Parameters go out either as a
 * HashMap of strings or as a fastjson JSONObject, depending on the manager method, and optional
 * fields are added only when TextUtils.isEmpty says they hold text.
 */
package com.evdevik.faq.presenter

import android.content.Context
import android.text.TextUtils
import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpFaqServiceManager
import com.evdevik.base.http.manager.HttpPatientServiceManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.UserManager
import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.entity.LocalMedia

class FaqPresenter : BasePresenter<IHttpView>() {
    //提问首页问题类型查询
    fun getFaqCategoryList(type: Int) {
        // type is not read by the presenter; it is handed on untouched together with view, as in
        // every method here.
        HttpFaqServiceManager.getInstance().queryFaqCategoryList(type, view)
    }

    //提问首页我的问题查询
    fun getFaqMyList(type: Int) {
        HttpFaqServiceManager.getInstance().queryFaqList(type, view)
    }

    //提问详情查询
    fun getFaqDetail(context: Context?, topicId: String?, type: Int) {
        // topicId may be null; it is put into the map as given, so the key is always present.
        val params = HashMap<String, String?>()
        params["topicId"] = topicId
        HttpFaqServiceManager.getInstance().queryFaqDetail(context, params as HashMap<String, String>, type, view)
    }

    //查询用户信息(详细)
    fun getUserInfo(type: Int) {
        // The user id is read from UserManager at call time, so the request uses whichever user is
        // current when this is called.
        HttpUserServiceManager.getInstance().getUserInfo(UserManager.getInstance().userId, type, view)
    }

    //更新用户信息(昵称)
    fun updateUserInfo(alias: String, type: Int) {
        val params = JSONObject()
        // TextUtils.isEmpty is true for both null and "", so an empty alias leaves params as an
        // empty object instead of sending a blank nickname.
        if (!TextUtils.isEmpty(alias)) {

            params.put("alias", alias)
        }

        HttpUserServiceManager.getInstance().updateUserInfo(params, type, view)
    }

    //提问页面图片上传
    fun uploadFaqPic(context: Context, localMedias: List<LocalMedia>, type: Int) {
        // Paths keep the order of localMedias, and compressPath is used rather than the original
        // path; a null compressPath is added as a null entry.
        var filePaths = ArrayList<String?>()
        for (bean in localMedias) {
            filePaths.add(bean.compressPath)
        }
        HttpPatientServiceManager.getInstance().uploadFaqPic(context, filePaths as MutableList<String>, type, view)
    }

    //患者的卡券列表
    fun getCouponList(cardStatus: Int, current: Int, skuId: String?, providerId: String?, type: Int) {
        val params = HashMap<String?, String?>()
        // All values are strings, so cardStatus 1 and current 2 become "1" and "2", and size is
        // fixed at "10" per page.
        params["cardStatus"] = cardStatus.toString()
        params["current"] = current.toString()
        params["size"] = "10"
        // skuId and providerId are left out entirely, not sent empty, when null or blank.
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId)
        }
        if (!TextUtils.isEmpty(providerId)) {
            params.put("providerId", providerId)
        }
        HttpUserServiceManager.getInstance().getCouponList(params as Map<String, String>, type, view)
    }

    //病历摘要查询
    fun getRecordsOutline(type: Int) {
        HttpPatientServiceManager.getInstance().getRecordsOutlineV2(type, view)
    }

    //我的问题查询
    fun queryMyFaqList(current: Int, type: Int) {
        // current is sent as its decimal string, so 3 becomes "3".
        HttpFaqServiceManager.getInstance().queryMyFaqList(current.toString(), type, view)
    }

    //取消收藏
    fun cancelCollections(bizType: String?, bizKey: String?, type: Int) {
        HttpUserServiceManager.getInstance().cancelCollections(bizType, bizKey, type, view);
    }

    //收藏
    fun collections(bizType: String?, bizKey: String?, type: Int) {
        HttpUserServiceManager.getInstance().collections(bizType, bizKey, type, view);
    }

    //最后匹配到的专家卡
    fun getBestCard(context: Context?, productId: String?, type: Int) {
        HttpFaqServiceManager.getInstance().getBestCard(context, productId, type, view);
    }

    //用卡支付
    fun getUserCardPay(context: Context?, cardId: String?, productId: String?, skuId: String?, type: Int) {
        var params = JSONObject()
        // All three ids are put even when null, unlike the optional fields in getCouponList.
        params.put("cardId", cardId)
        params.put("productId", productId)
        params.put("skuId", skuId)
        HttpFaqServiceManager.getInstance().getUserCardPay(context, params, type, view)
    }

    //查询产品详情信息
    fun getProductDetail(productId: String?, type: Int) {
        HttpPatientServiceManager.getInstance().getProductDetail(productId, type, view)
    }

    //查询患者服务次数
    fun getCouponCount(context: Context?, skuId: String?, type: Int) {
        HttpFaqServiceManager.getInstance().getCouponCount(context, skuId, type, view)
    }

    //创建患者端的问题
    fun createPatientFaq(
        context: Context?,
        category: String?,
        topicContent: String?,
        auth: Boolean,
        picIds: List<String>?,
        type: Int
    ) {
        val params = JSONObject()
        // Indexed assignment on JSONObject stores the value just as put does; picIds is stored as
        // a list value, and a null list is kept as given.
        params["category"] = category
        params["topicContent"] = topicContent
        params["auth"] = auth
        params["picIds"] = picIds
        HttpFaqServiceManager.getInstance().createPatientFaq(context, params, type, view)
    }

    //患者主动追问
    fun addPatientFaq(
        context: Context?,
        category: String?,
        topicContent: String?,
        parentId: String?,
        picIds: List<String>?,
        type: Int
    ) {
        // Same fields as createPatientFaq except that parentId takes the place of auth.
        var params = JSONObject()
        params.put("category", category)
        params.put("topicContent", topicContent)
        params.put("parentId", parentId)
        params.put("picIds", picIds)
        HttpFaqServiceManager.getInstance().addPatientFaq(context, params, type, view)
    }

    //分享后积分增加
    fun shareFaqIntegral(recordId: String?, rewardType: String?, type: Int) {
        HttpFaqServiceManager.getInstance().shareFaqIntegral(recordId, rewardType, type, view)
    }

    //创建分享邀请码
    fun createShareCode(topicId: String?, type: Int) {
        var params = JSONObject()
        // The share code is keyed by the topic id, with bizType fixed to "faq".
        params.put("bizKey", topicId)
        params.put("bizType", "faq")
        HttpFaqServiceManager.getInstance().createShareCode(params, type, view)

    }

    //分享增加优惠券
    fun shareFaqCoupon(topicId: String?, type: Int) {
        HttpFaqServiceManager.getInstance().shareFaqCoupon(topicId, type, view)

    }

    //查询搜索信息
    fun getFaqExperience(current: Int, size: Int?, rootMenu: String?, childMenu: String?, type: Int) {
        var params = JSONObject()
        // current is always put and size is put even when null, while rootMenu and childMenu are
        // added only when they hold text.
        params.put("current", current)
        params.put("size", size)
        if (!TextUtils.isEmpty(rootMenu)) {
            params.put("rootMenu", rootMenu)
        }
        if (!TextUtils.isEmpty(childMenu)) {
            params.put("childMenu", childMenu)
        }
        HttpFaqServiceManager.getInstance().getFaqExperience(params, type, view)
    }
}
