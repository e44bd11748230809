/*
 * Forwards a service call's result to the web page by serialising the data with fastjson and
 * reparsing it as an org.json object for the bridge callback.
 */
package com.evdevik.web.fragment

import android.content.Context
import com.evdevik.base.view.WVJBWebView
import com.alibaba.fastjson.JSON
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceResponseModel
import org.json.JSONObject

internal class ServiceResultListener(
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : ServiceAopListener {


    override fun onDo(
        path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        // The block argument is never called, and a data value that does not serialise to a JSON
        // object makes the JSONObject constructor throw.
        callback?.onResult(JSONObject(JSON.toJSONString(data)))
    }
}
