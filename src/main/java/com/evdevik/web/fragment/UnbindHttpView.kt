/*
 * Reports an unbind request back to the web bridge. Success shows a toast and answers code 0 with
 * the server message. Failure answers code 2 with the exception's message. With a null callback,
 * only the toast happens.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.view.WVJBWebView

import org.json.JSONObject

class UnbindHttpView(private val callback: WVJBWebView.WVJBResponseCallback<Any>?) : IHttpView {

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        ToastManager.getInstance().showToast("解绑成功")
        callback?.onResult(JSONObject().put("code", 0).put("msg", result?.msg))
    }

    override fun onError(type: Int, e: Throwable?) {
        callback?.onResult(JSONObject().put("code", 2).put("msg", e?.localizedMessage))
    }
}
