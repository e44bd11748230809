/*
 * Receives images picked through the photo service and uploads them as "image" via the fragment's
 * uploadFile. Files come from each item's compressed path, and the target URL, field name and
 * extra params come from the bean.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class ImageCameraResultListener(
    private val fragment: WebViewBaseFragment,
    private val bean: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : OnCameraResultListener {
    override fun onCameraResult(localMedias: List<LocalMedia>) {
        val files = ArrayList<File>()
        for (media in localMedias) {
            // Order follows the picker's list; an empty result still triggers uploadFile with no
            // files.
            files.add(File(media.compressPath))
        }
        val actionUrl = bean.uploadUrl
        val name = bean.uploadKey
        val dataMap = bean.uploadParams
        fragment.uploadFile(files, actionUrl, name, dataMap, callback, "image")
    }
}
