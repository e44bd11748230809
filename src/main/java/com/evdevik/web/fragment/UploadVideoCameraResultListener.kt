/*
 * Camera result listener for the video flow that UploadVideoUtil drives. It turns each picked
 * item's compressed path into a File and sends the list to the fragment's uploadFile as "video",
 * using the bean's URL, field name and params.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.base.photo.listener.OnCameraResultListener
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

internal class UploadVideoCameraResultListener(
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
        // Replying to the page is left to uploadFile, which receives the same callback.
        fragment.uploadFile(files, actionUrl, name, dataMap, callback, "video")
    }
}
