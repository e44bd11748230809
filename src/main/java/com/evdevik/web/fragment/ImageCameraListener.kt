/*
 * Turns a camera or picker result into an image upload. It collects a File for each item's
 * compressed path and calls the fragment's uploadFile with the bean's URL, key and params, tagged
 * "image".
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

internal class ImageCameraListener(
    private val fragment: WebViewBaseFragment,
    private val bean: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) :
    OnCameraResultListener {

    override fun onCameraResult(localMedias: List<LocalMedia>) {
        val files = ArrayList<File>()
        for (media in localMedias) {
            files.add(File(media.compressPath))
        }
        val actionUrl = bean.uploadUrl
        val name = bean.uploadKey
        val dataMap = bean.uploadParams
        // The callback is handed through unchanged, so uploadFile decides what the page receives.
        fragment.uploadFile(files, actionUrl, name, dataMap, callback, "image")
    }
}
