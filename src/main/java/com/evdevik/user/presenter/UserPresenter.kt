/*
 * UserPresenter turns user-facing actions (login, coupons, orders, messages, profile edits,
 * feedback, settings, update checks) into calls on the HttpUserServiceManager singleton. Each
 * method builds a string map or a fastjson JSONObject from its arguments and passes it on with the
 * caller's type integer and the presenter's current view. Results never come back as return
 * values: the manager reports to the IHttpView, and the type value travels with the request
 * unchanged. The presenter keeps no fields, so calls do not depend on each other's order, but they
 * need a view attached.
 */
package com.evdevik.user.presenter

import android.content.Context
import android.text.TextUtils
import com.evdevik.base.base.BasePresenter
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

/**
 * Holds no state beyond what BasePresenter supplies. Every method fetches the manager singleton
 * afresh and reads the view at call time.
 */
class UserPresenter : BasePresenter<IHttpView>() {


    /**
     * 登录
     */
    fun login(context: Context?, phone: String, code: String, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["authCode"] = code
        // The cast `getView() as IHttpView` targets a non-null type, so if no view is attached the
        // call throws before any request is made; the same holds for every method written with
        // this cast.
        manager.login(context, params, type, getView() as IHttpView)
    }

    /**
     * 一键登录
     */
    fun flashLogin(context: Context?, token: String, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        val params = HashMap<String, String>()
        params["flashToken"] = token
        manager.flashLogin(context, params, type, getView() as IHttpView)
    }

    fun wxLogin(context: Context?, phone: String, code: String, wxOpenId: String?, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        // The map allows null values, so a null wxOpenId is still stored under "openId" rather
        // than left out, unlike getCouponList, which drops empty values.
        val params = HashMap<String, String?>()
        params["phone"] = phone
        params["authCode"] = code
        params["openId"] = wxOpenId
        // Sends the same phone and authCode pair as login, plus openId, through manager.login
        // rather than manager.wxLogin.
        manager.login(context, params as Map<String, String>, type, getView() as IHttpView)
    }

    /**
     * This overload takes only the code and goes to manager.wxLogin, a different manager call from
     * the three-argument wxLogin above.
     */
    fun wxLogin(context: Context?, code: String, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        val params = HashMap<String, String>()
        params["code"] = code
        manager.wxLogin(context, params, type, getView() as IHttpView)
    }

    /**
     * 获取用户记录
     */
    fun getUserRecord(context: Context?, userId: String, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.getUserRecord(context, userId, type, getView() as IHttpView)
    }

    /**
     * 发送验证码
     */
    fun sendAuthCode(context: Context?, phone: String, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.sendAuthCode(context, phone, type, getView() as IHttpView)
    }

    /**
     * 扫描医生码
     */
    fun getScanDoctorCode(doctorUserId: String?, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.getScanDoctorCode(doctorUserId, type, getView() as IHttpView)
    }

    /**
     * 获取个人中心菜单
     */
    fun getUserMenu(type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.getUserMenu(type, getView())
    }

    /**
     * 获取个人中心列表
     */
    fun getUserList(type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.getUserList(type, getView())
    }

    /** 获取新卡券列表*/
    fun newCard(type: Int) {
        HttpUserServiceManager.getInstance().newCard(type, getView())
    }

    /** 获取新卡券数量*/
    fun newCardCount(type: Int) {
        HttpUserServiceManager.getInstance().newCardCount(type, getView())
    }

    /**
     * 获取支付结算信息
     */
    fun getPayDetail(type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.getPayDetail(type, getView())
    }

    fun getCouponList(cardStatus: Int, current: Int, skuId: String?, providerId: String?, type: Int) {
        val data = HashMap<String, String?>()
        data["cardStatus"] = cardStatus.toString()
        data["current"] = current.toString()
        // The page size is fixed at 10 here, whereas getOldCouponList lets the caller choose it.
        data["size"] = "10"
        // TextUtils.isEmpty is true for both null and "", so skuId = "" or null adds no key. For
        // example, cardStatus 1, current 2, with skuId "" and providerId "p1", sends
        // {cardStatus=1, current=2, size=10, providerId=p1}.
        if (!TextUtils.isEmpty(skuId)) {
            data["skuId"] = skuId
        }
        if (!TextUtils.isEmpty(providerId)) {
            data["providerId"] = providerId
        }
        HttpUserServiceManager.getInstance().getCouponList(data as Map<String, String>, type, getView())
    }

    fun getOldCouponList(cardStatus: Int, current: Int, size: Int, type: Int) {
        val data = HashMap<String, String>()
        data["cardStatus"] = cardStatus.toString()
        data["current"] = current.toString()
        data["size"] = size.toString()
        HttpUserServiceManager.getInstance().getOldCouponList(data, type, getView())
    }

    fun getHxIntegral(type: Int) {
        HttpUserServiceManager.getInstance().getHxIntegral(type, getView())
    }

    fun getHxRule(type: Int) {
        HttpUserServiceManager.getInstance().getHxRule(type, getView())
    }

    fun getUserPickCoupon(context: Context?, cardId: String?, type: Int) {
        HttpUserServiceManager.getInstance().getUserPickCoupon(context, cardId, type, getView())
    }

    /**
     * Every argument is put as given, nulls included, and productName is always an empty string.
     * The built body goes to the manager as a JSONObject rather than a string map.
     */
    fun createOrder(context: Context?, cardIds: List<String>?, payChannel: String?, payNo: String?, productId: String?, providerId: String?, skuId: String?, bizMap: Any?, integralAmount: Int?, type: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("cardIds", cardIds)
        jsonObject.put("payChannel", payChannel)
        jsonObject.put("payNo", payNo)
        jsonObject.put("productId", productId)
        jsonObject.put("productName", "")
        jsonObject.put("providerId", providerId)
        jsonObject.put("skuId", skuId)
        jsonObject.put("bizMap", bizMap)
        jsonObject.put("integralAmount", integralAmount)
        HttpUserServiceManager.getInstance().createOrder(context, jsonObject, type, getView())
    }


    /**
     * 获取支付订单状态
     */
    fun queryOrderStatus(payNo: String?, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.queryOrderStatus(payNo, type, getView())
    }

    /**
     * 获取支付订单结果
     */
    fun queryOrderResult(type: Int) {
        // Takes no payNo, unlike queryOrderStatus and queryOrderHx, so the manager call carries
        // only type and view.
        HttpUserServiceManager.getInstance().queryOrderResult(type, getView())
    }

    fun queryOrderHx(payNo: String?, type: Int) {
        HttpUserServiceManager.getInstance().queryOrderHx(payNo, type, getView())
    }

    /**
     * 获取消息列表
     */
    fun getMessageList(page: Int?, size: Int?, type: Int) {
        val data = HashMap<String, String>()
        // The page and size parameters are Int?, and Kotlin's toString on a null receiver returns
        // the text "null". So page = null puts "null" under "current". The same applies in
        // getCollectionList and getFeedbackList.
        data["current"] = page.toString()
        data["size"] = size.toString()
        HttpUserServiceManager.getInstance().getMessageList(data, type, getView())
    }

    /**
     * 全部标为已读
     */
    fun allToRead(type: Int) {
        HttpUserServiceManager.getInstance().allToRead(type, getView())
    }


    /**
     * 系统消息标为已读
     */
    fun sysToRead(type: Int) {
        HttpUserServiceManager.getInstance().sysToRead(type, getView())
    }

    /**
     * 获取社区信息
     */
    fun getCommunityInfo(type: Int) {
        HttpUserServiceManager.getInstance().getCommunityInfo(type, getView())
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        // The user id is not a parameter. It is read from the UserManager singleton at the moment
        // of the call, so it reflects whoever is logged in then.
        manager.getUserInfo(UserManager.getInstance().userId, type, getView())
    }

    /**
     * 上传头像
     */
    fun uploadHeadImage(context: Context?, img: String?, type: Int) {
        val manager = HttpUserServiceManager.getInstance()
        manager.uploadHeadImage(context, img, type, getView())
    }

    /**
     * 编辑用户信息
     */
    fun updateUserInfo(alias: String?, avatarUrl: String?, profile: String?, type: Int) {
        // Only non-empty fields are added, so a caller changing one field passes null or "" for
        // the others. With all three empty, an empty JSON object is sent.
        val jsonObject = JSONObject()
        if (!TextUtils.isEmpty(alias)) {
            jsonObject.put("alias", alias)
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            jsonObject.put("avatarUrl", avatarUrl)
        }
        if (!TextUtils.isEmpty(profile)) {
            jsonObject.put("profile", profile)
        }
        HttpUserServiceManager.getInstance().updateUserInfo(jsonObject, type, getView())
    }

    /**
     * 获取收藏列表
     */
    fun getCollectionList(page: Int?, size: Int?, type: Int) {
        val data = HashMap<String, String>()
        data["current"] = page.toString()
        data["size"] = size.toString()
        HttpUserServiceManager.getInstance().getCollectionList(data, type, getView())
    }

    fun getMaterialCollectionList(page: Int, size: Int, type: Int) {
        // Passes page and size as plain ints to a different getCollectionList overload on the
        // manager, instead of building a map as getCollectionList above does.
        HttpUserServiceManager.getInstance().getCollectionList(page, size, type, getView())
    }

    /**
     * 获取反馈历史
     */
    fun getFeedbackList(page: Int?, size: Int?, type: Int) {
        val data = HashMap<String, String>()
        data["current"] = page.toString()
        data["size"] = size.toString()
        HttpUserServiceManager.getInstance().getFeedbackList(data, type, getView())
    }

    /**
     * 反馈 上传图片
     */
    fun uploadFeedbackImage(context: Context?, img: List<String>, modelsName: String?, type: Int) {
        HttpUserServiceManager.getInstance().uploadFeedbackImage(context, img, modelsName, type, getView())
    }

    /**
     * 获取配置提示
     */
    fun getConfigTips(configKey: String?, type: Int) {
        HttpUserServiceManager.getInstance().getConfigTips(configKey, type, getView())
    }

    /**
     * 反馈
     */
    fun feedback(context: Context?, userId: String?, phone: String?, feedbackContent: String?, category: String?, img: List<PicBean>?, type: Int) {
        // Collects the picUrl of each PicBean in order. A null img list leaves the list empty
        // rather than failing.
        val imgs = ArrayList<String?>()
        if (img != null) {
            for (bean in img) {
                imgs.add(bean.picUrl)
            }
        }
        val data = HashMap<String, String?>()
        data["userId"] = userId
        data["phone"] = phone
        data["feedbackContent"] = feedbackContent
        data["category"] = category
        // The URL list is serialized by fastjson into one JSON array string inside the string map.
        // Two beans with URLs a and b give ["a","b"], and an empty list gives [].
        data["picUrls"] = JSON.toJSONString(imgs)
        HttpUserServiceManager.getInstance().feedback(context, data as Map<String, String>, type, getView())
    }

    fun getWxBindStatus(type: Int) {
        // Reads the presenter's view through property syntax and passes it without a cast, as
        // getQrCode does.
        HttpUserServiceManager.getInstance().getWxBindStatus(type, view)
    }

    fun getQrCode(type: Int) {
        HttpUserServiceManager.getInstance().getQrCode(type, view)
    }

    /**
     * 获取系统消息列表
     */
    fun getSysMessage(current: Int, size: Int, type: Int) {
        val data = HashMap<String, String>()
        data["current"] = current.toString()
        data["size"] = size.toString()
        HttpUserServiceManager.getInstance().getSysMessage(data, type, getView())
    }

    /**
     * 我的积分
     */
    fun getMinePoint(type: Int) {
        HttpUserServiceManager.getInstance().getMinePoint(type, getView())
    }

    /**
     * 检测版本更新
     */
    fun queryUpdate(type: Int) {
        // Passes the running app's version name, taken from AppUtils.getVersionName() at call
        // time, along with type. The non-null cast of view fails if no view is attached.
        HttpUserServiceManager.getInstance().queryUpdate(AppUtils.getVersionName(), type, view as IHttpView)
    }

    /**
     * 检测版本更新-新
     */
    fun queryUpdateNew(type: Int) {
        // Same inputs as queryUpdate, sent to the manager's queryUpdateNew call instead.
        HttpUserServiceManager.getInstance().queryUpdateNew(AppUtils.getVersionName(), type, view as IHttpView)
    }

    /**
     * 退出登录
     */
    fun logout(type: Int) {
        HttpUserServiceManager.getInstance().logout(type, getView())
    }

    fun notifyQuery(type: Int) {
        HttpUserServiceManager.getInstance().notifyQuery(type, getView())
    }

    fun notifySave(value: String, type: Int) {
        // The value string is forwarded as is, with no map or JSON wrapping, as in recommendSave.
        HttpUserServiceManager.getInstance().notifySave(value, type, getView())
    }

    fun recommendQuery(type: Int) {
        HttpUserServiceManager.getInstance().recommendQuery(type, getView())
    }

    fun recommendSave(value: String, type: Int) {
        HttpUserServiceManager.getInstance().recommendSave(value, type, getView())
    }

    fun isShow(recordId: String, type: Int) {
        // Only the recordId and type are sent. Nothing is checked here, so an empty recordId
        // reaches the manager unchanged.
        HttpUserServiceManager.getInstance().isShow(recordId, type, getView())
    }

    fun isTop(recordId: String, isTop: Int, type: Int) {
        // The isTop integer is passed through untouched alongside recordId, and the presenter does
        // not restrict its range.
        HttpUserServiceManager.getInstance().isTop(recordId, isTop, type, getView())
    }
}
