/*
 * Answers a click by sending the web page a refusal: a JSON object with code 9999 and a fixed
 * message goes to the bridge callback.
 */
package com.evdevik.web.fragment

import android.view.View
import com.evdevik.base.view.WVJBWebView
import com.base.view.listener.OnMultiClickListener
import org.json.JSONObject

internal class NoPermissionClickListener(
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : OnMultiClickListener() {


    override fun onMultiClick(v: View) {
        val result = JSONObject()
        result.put("code", 9999)
        result.put("msg", "用户没有授权")
        // If the callback is null, the page gets no reply.
        callback?.onResult(result)
    }
}
