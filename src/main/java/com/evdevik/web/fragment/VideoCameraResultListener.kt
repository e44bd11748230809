/*
 * Takes the media picked through the photo service and uploads it through the fragment, tagged
 * "video". The bean supplies the upload URL, the form field name and the extra parameters, and the
 * bridge callback is passed through to uploadFile.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

internal class VideoCameraResultListener(
    private val fragment: WebViewBaseFragment,
    private val bean: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : OnCameraResultListener {


    override fun onCameraResult(localMedias: List<LocalMedia>) {
        val files = ArrayList<File>()
        for (media in localMedias) {
            // Each file comes from the item's compressed path and keeps the pick order. An empty
            // pick gives an empty list, which is still handed on.
            files.add(File(media.compressPath))
        }
        val actionUrl = bean.uploadUrl
        val name = bean.uploadKey
        val dataMap = bean.uploadParams
        fragment.uploadFile(files, actionUrl, name, dataMap, callback, "video")
    }
}
