/*
 * Uploads local image files through HttpChatServiceManager and hands the listener the resulting
 * picture URLs as a JSON array string. One method uses the private-picture upload with a module
 * name, the other the chat-image upload; both share the same success handling. Errors are ignored,
 * so the listener hears only of success.
 */
package com.evdevik.base.util

import android.content.Context

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpChatServiceManager
import com.alibaba.fastjson.JSON

object QYunUtils {

    fun uploadUImage(
        context: Context,
        paths: MutableList<String>,
        modelsName: String,
        listener: OnUploadListener?
    ) {
        HttpChatServiceManager.getInstance().uploadPrivatePic(context, paths,modelsName,1, object :
            IHttpView {
            override fun onSuccess(url: Int, result: HttpResult<*>?) {
                // A null result or null data means the listener is never called.
                result?.data?.let {data ->
                    (data as MutableList<PicBean>).run {
                        val imges = mutableListOf<String>()
                        forEach {
                            imges.add(it.picUrl)
                        }
                        // Two uploaded pictures yield a string like ["url1","url2"], and an empty
                        // list yields "[]".
                        listener?.onUploadSuccess(JSON.toJSONString(imges))
                    }
                }
            }

            override fun onError(method: Int, throwable: Throwable?) {
            }
        })
    }

    fun uploadImage(
        context: Context,
        paths: List<String>,
        listener: OnUploadListener?
    ) {
        HttpChatServiceManager.getInstance().uploadChatImage(context, paths,1, object :
            IHttpView {
            override fun onSuccess(url: Int, result: HttpResult<*>?) {
                // Same handling as the private upload: a null result or data skips the listener,
                // and the list of PicBean is reduced to picUrl values.
                result?.data?.let {data ->
                    (data as MutableList<PicBean>).run {
                        val imges = mutableListOf<String>()
                        forEach {
                            imges.add(it.picUrl)
                        }
                        // The URL list is passed as a JSON string, not as a list.
                        listener?.onUploadSuccess(JSON.toJSONString(imges))
                    }
                }
            }

            override fun onError(method: Int, throwable: Throwable?) {
            }
        })
    }


    /**
     * Although content is typed Any?, both upload methods always pass a JSON string.
     */
    interface OnUploadListener {
        fun onUploadSuccess(content: Any?)
    }
}
