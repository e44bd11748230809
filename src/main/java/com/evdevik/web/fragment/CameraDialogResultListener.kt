/*
 * Receives the media chosen through CameraDialog and uploads it through the fragment as "image".
 * Each File is built from the item's compressed path, and the bean's upload URL, field name and
 * params are passed along with the bridge callback.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

internal class CameraDialogResultListener(
    private val fragment: WebViewBaseFragment,
    private val bean: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : OnCameraResultListener {


    override fun onCameraResult(localMedias: List<LocalMedia>) {

        val files = ArrayList<File>()
        for (media in localMedias) {
            files.add(File(media.compressPath))
        }
        val actionUrl = bean.uploadUrl
        val name = bean.uploadKey
        val dataMap = bean.uploadParams
        // The "image" tag is what separates this from the video listeners; the file handling is
        // otherwise the same.
        fragment.uploadFile(files, actionUrl, name, dataMap, callback, "image")
    }
}
