/*
 * Takes the photos returned by the camera, uploads their compressed files, and lets a
 * PicListHttpView answer the web bridge callback. The JSON string in data chooses the endpoint.
 * When isMr is true, the files go to uploadPic under "mrNote". Otherwise they go to
 * uploadFeedbackImage under modelsName.
 */
package com.evdevik.web.fragment

import com.evdevik.base.http.manager.HttpPatientServiceManager
import com.evdevik.base.view.WVJBWebView
import com.alibaba.fastjson.JSON
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia

class PicUploadCameraListener(
    private val data: String,
    private val fragment: WebViewBaseFragment,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>
) :
    OnCameraResultListener {
    override fun onCameraResult(localMedias: List<LocalMedia>) {
        val uploadView = PicListHttpView(data, callback)

        val pathList = mutableListOf<String>()
        for (localMedia in localMedias) {
            // The compressed copy is sent, not the original file, so every entry must already have
            // a compressPath.
            pathList.add(localMedia.compressPath)
        }

        // Falls back to "immune_pic" when data has no modelsName or parses to null.
        val modelsName = JSON.parseObject(data)?.getString("modelsName") ?: "immune_pic"
        // A missing isMr reads as false, so the feedback-image upload is the default branch.
        if (JSON.parseObject(data)?.getBooleanValue("isMr") == true) {
            HttpPatientServiceManager.getInstance().uploadPic(fragment.context, "mrNote", pathList.toMutableList(), 1, uploadView)
        } else {
            HttpPatientServiceManager.getInstance()
                .uploadFeedbackImage(fragment.context, modelsName, pathList.toMutableList(), 1, uploadView)
        }
    }
}
