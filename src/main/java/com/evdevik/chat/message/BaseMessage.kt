/*
 * Base for chat messages: the public send stores the listener, then runs the subclass request. The
 * HTTP callbacks on this object then report success or failure to that listener.
 */
package com.evdevik.chat.message

import android.content.Context

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.chat.listener.OnMsgSendListener

abstract class BaseMessage : IHttpView {

    private var listener: OnMsgSendListener? = null

    fun send(context: Context, listener: OnMsgSendListener?) {
        this.listener = listener
        send(context)
    }

    protected abstract fun send(context: Context)

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        listener?.onSendSuccess()
    }

    override fun onError(type: Int, e: Throwable?) {
        listener?.onSendFail()
    }

}
