/*
 * HTTP result handler that sends a picture list back to the web page as a JSON array. The
 * request's original JSON parameters decide whether each picture's url is copied into picUrl
 * first.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.WVJBWebView
import com.alibaba.fastjson.JSON
import org.json.JSONArray

class PicListHttpView(
    private val data: String,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) :
    IHttpView {


    override fun onSuccess(type: Int, result: HttpResult<*>) {
        // The unchecked cast assumes result.data is a List of PicBean; any other type throws
        // ClassCastException here.
        val picList = result.data as List<PicBean>
        // data is the request's JSON parameter string; if it parses to null, the list is sent
        // unchanged.
        val parse = JSON.parseObject(data)
        if (parse != null) {
            // Medical-record pictures expose their address as picUrl
            if (parse.getBooleanValue("isMr")) {
                for (bean in picList) {
                    bean.picUrl = bean.url
                }
            }
        }
        callback?.onResult(JSONArray(JSON.toJSONString(picList)))
    }

    /**
     * On failure the page gets an empty list.
     */
    override fun onError(type: Int, e: Throwable?) {
        callback?.onResult(JSONArray())
    }
}
