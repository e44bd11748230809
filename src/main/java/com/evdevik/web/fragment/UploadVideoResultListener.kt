/*
 * Builds the reply to the web page when UploadVideoUtil reports a finished video upload, nesting
 * the video id, video URL and cover URL inside the cover upload's response.
 */
package com.evdevik.web.fragment

import com.evdevik.base.view.WVJBWebView
import com.evdevik.web.util.UploadVideoUtil
import org.json.JSONObject

internal class UploadVideoResultListener(
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) :
    UploadVideoUtil.UploadVideoListener {

    // Replaces the cover upload's "data" with the video info, keeping the cover URL
    override fun uploadSuccess(videoId: String, videoUrl: String, imageUploadResult: String) {
        // Throws JSONException if imageUploadResult is not a JSON object or has no "data" key, and
        // then no reply is sent.
        val result = JSONObject(imageUploadResult)
        val url = result.get("data")
        val json = JSONObject()
        json.put("mediaType", "video")
        val data = JSONObject()
        data.put("videoId", videoId)
        data.put("videoUrl", videoUrl)
        // Example: the cover result {"code":0,"data":"c.jpg"} becomes
        // {"code":0,"data":{"mediaType":"video","data":{"videoId":"v1","videoUrl":"u1","coverUrl":"c.jpg"}}}.
        data.put("coverUrl", url)
        json.put("data", data)
        result.put("data", json)
        callback?.onResult(result)

    }


    /**
     * On failure the page gets an answer carrying only a message.
     */
    override fun uploadFailed() {
        callback?.onResult(JSONObject().put("msg", "上传失败"))
    }
}
