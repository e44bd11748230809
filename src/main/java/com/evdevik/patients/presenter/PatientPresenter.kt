/*
 * Turns screen requests for patient data (boot page, cancer types, addresses, medical records,
 * uploads, doctor groups, advice) into calls on the shared HttpPatientServiceManager singleton,
 * with one call going to HttpUserServiceManager instead. Each method either forwards its arguments
 * directly or first packs them into a HashMap of string fields or a fastjson JSONObject body. It
 * then hands them over together with the integer type, unchanged, and the view inherited from
 * BasePresenter. The presenter keeps no state of its own, so calls can be made in any order, and
 * results come back through the IHttpView given to the manager rather than as return values.
 */
package com.evdevik.patients.presenter

import android.content.Context
import android.text.TextUtils

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpPatientServiceManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.alibaba.fastjson.JSONObject

import java.util.ArrayList
import java.util.HashMap

class PatientPresenter : BasePresenter<IHttpView>() {

    //获取启动页信息
    fun getBootPage(context: Context?, type: Int) {
        HttpPatientServiceManager.getInstance().getBootPage(context, type, view)
    }

    //获得肿瘤类型列表
    fun getCancerType(type: Int) {
        HttpPatientServiceManager.getInstance().getCancerType(type, view)
    }

    //获得所有肿瘤列表
    fun getAllCancer(type: Int) {
        HttpPatientServiceManager.getInstance().getAllCancer(type, view)
    }

    //获取所有省市区地址
    fun getAllAddress(type: Int, iHttpView: IHttpView) {
        // Unlike its neighbours, this sends the result to the iHttpView passed in rather than to
        // the presenter's view, so a caller can route the address list to a different listener.
        HttpPatientServiceManager.getInstance().getAllAddress(type, iHttpView)
    }

    //查询用户主病例信息
    fun queryMrInfoByUser(context: Context?, type: Int) {
        HttpPatientServiceManager.getInstance().queryMrInfoByUser(context, type, view)
    }

    //保存用户主病例信息
    fun saveMrBasic(
        context: Context?, userId: String, name: String, idCard: String, height: String,
        weight: String, addressCode: String, cancerTypeId: Int?, type: Int
    ) {
        // Builds the request body with seven keys; the address key carries addressCode, and
        // cancerTypeId is put as given, null included.
        val body = JSONObject()
        body["userId"] = userId
        body["name"] = name
        body["idCard"] = idCard
        body["height"] = height
        body["weight"] = weight
        body["address"] = addressCode
        body["cancerTypeId"] = cancerTypeId
        HttpPatientServiceManager.getInstance().saveMrBasic(context, body, type, view)
    }

    //查询待识别图片
    fun getUnOcrPic(type: Int) {
        HttpPatientServiceManager.getInstance().getUnOcrPic(type, view)
    }

    //查询示例图
    fun getExamplePic(type: Int) {
        HttpPatientServiceManager.getInstance().getExamplePic(type, view)
    }

    //获取病例详情
    fun queryMrFull(medicalRecordId: String?, type: Int) {
        HttpPatientServiceManager.getInstance().queryMrFull(medicalRecordId, type, view)
    }

    fun getMineBook(context: Context?, page: Int, size: Int, t: String?, type: Int) {
        // Paging values are sent as strings, so page 2, size 20 gives current=2 and size=20; t
        // goes under the type key and is put even when null. This overload passes context to the
        // manager and the one below does not, but both build the same map.
        val map = HashMap<String, String?>()
        map["current"] = page.toString()
        map["size"] = size.toString()
        map["type"] = t
        HttpPatientServiceManager.getInstance().getMineBook(context, map as HashMap<String, String>, type, view)
    }

    fun getMineBook(page: Int, size: Int, t: String?, type: Int) {
        val map = HashMap<String, String?>()
        map["current"] = page.toString()
        map["size"] = size.toString()
        map["type"] = t
        HttpPatientServiceManager.getInstance().getMineBook(map as HashMap<String, String>, type, view)
    }

    fun getRecordsOutline(type: Int) {
        HttpPatientServiceManager.getInstance().getRecordsOutline(type, view)
    }

    fun getRecordsMrExt(type: Int) {
        HttpPatientServiceManager.getInstance().getRecordsMrExt(type, view)
    }

    //病历详情
    fun getSubInfoTypeByUser(medicalRecordId: Int, page: Int, t: String, type: Int) {
        // Page size is fixed at 10 here, while the other paged queries take size from the caller.
        val map = HashMap<String, String>()
        map["medicalRecordId"] = medicalRecordId.toString()
        map["current"] = page.toString()
        map["size"] = "10"
        map["type"] = t
        HttpPatientServiceManager.getInstance().getSubInfoTypeByUser(map, type, view)
    }

    fun getDoctorGroup(context: Context?, cancerType: String?, page: Int, keyWord: String?, province: String?, type: Int) {
        val map = java.util.HashMap<String, String?>()
        // cancerType must parse as an integer; it is only sent when above zero, so "0" means no
        // cancer filter while "5" adds cancerType=5.
        if (Integer.valueOf(cancerType) > 0) {
            map["cancerType"] = cancerType
        }
        map["current"] = page.toString()
        // Null or empty keywords are left out rather than sent blank.
        if (!TextUtils.isEmpty(keyWord)) {
            map["keyWord"] = keyWord
        }

        // 所有省市 is the all-provinces choice, so it sends no province filter, just as null does.
        if (province != null && province != "所有省市") {
            map["province"] = province
        }
        HttpPatientServiceManager.getInstance().getDoctorGroup(context, map as HashMap<String, String>, type, view)
    }

    fun getDoctorCancerList(type: Int) {
        HttpPatientServiceManager.getInstance().getDoctorCancerList(type, view)
    }

    //查询用户上传病例
    fun getRecordUpload(current: Int, size: Int, type: Int) {
        val map = HashMap<String, String>()
        map["current"] = current.toString()
        map["size"] = size.toString()
        HttpPatientServiceManager.getInstance().getRecordUpload(map, type, view)
    }

    //查询用户上传病例信息(v2)
    fun getRecordUploadV2(current: Int, size: Int, type: Int) {
        // Same paging fields as getRecordUpload, handed to the manager's getRecordUploadV2.
        val params = HashMap<String, String>()
        params["current"] = current.toString()
        params["size"] = size.toString()
        HttpPatientServiceManager.getInstance().getRecordUploadV2(params, type, view)
    }

    fun getCount(type: Int) {
        HttpPatientServiceManager.getInstance().getCount(type, view)
    }

    //病例详情数据(v2)
    fun getSubInfoTypeByUserV2(type: Int) {
        HttpPatientServiceManager.getInstance().getSubInfoTypeByUserV2(type, view)
    }

    fun queryCourseDiseaseByType(type: Int) {
        HttpPatientServiceManager.getInstance().queryCourseDiseaseByType(type, view)
    }

    //病历菜单
    fun getRecordMenu(current:Int,size: Int,mType:String,type: Int) {
        val map = HashMap<String, String>()
        map["current"] = current.toString()
        map["size"] = size.toString()
        // mType becomes the query field named type, while the method's own type argument is the
        // integer forwarded to the manager.
        map["type"] = mType
        HttpPatientServiceManager.getInstance().getRecordMenu(map,type, view)
    }

    //病例认证
    fun saveMrAuth(context:Context?,idCard: String?,name:String?,cancerTypeId:String?,type: Int) {
        // The body holds only the identity fields and the cancer type; null strings are put as
        // given.
        val body = JSONObject()
        body["idCard"] = idCard
        body["name"] = name
        body["cancerTypeId"] = cancerTypeId
        HttpPatientServiceManager.getInstance().saveMrAuth(context,body,type, view)
    }

    //根据idcard查询
    fun queryByIdcard(idcard: String,type: Int) {
        HttpPatientServiceManager.getInstance().queryByIdcard(idcard, type,view)
    }

    fun getConfigTips(configKey: String?, type: Int) {
        // The only call here routed through HttpUserServiceManager instead of the patient manager;
        // configKey is passed straight through.
        HttpUserServiceManager.getInstance().getConfigTips(configKey, type, view)
    }

    fun getExampleText(type: Int) {
        HttpPatientServiceManager.getInstance().getExampleText(type, view)
    }

    fun uploadPic(context: Context?, path: String?,subOrigin:String?, type: Int) {
        // The manager takes a list, so the single path is wrapped in a one-element list; a null
        // path still becomes one entry.
        val paths = ArrayList<String?>()
        paths.add(path)
        HttpPatientServiceManager.getInstance().uploadPic(context, subOrigin,paths as MutableList<String>, type, view)
    }

    fun handleAdvice( indicatorKey: String?,  lv: String?,  cancerTypeId: Int, type: Int) {
        val params = HashMap<String, String?>()
        // cancerTypeId is turned into a string, while indicatorKey and lv go in as given, null
        // included.
        params["cancerTypeId"] = cancerTypeId.toString()
        params["indicatorKey"] = indicatorKey;
        params["lv"] = lv;
        HttpPatientServiceManager.getInstance().handleAdvice(params as Map<String, String>,type, view)
    }


}
