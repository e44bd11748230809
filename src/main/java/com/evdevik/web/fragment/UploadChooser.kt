/*
 * Runs when invoked and starts the picker that suits the page's upload request. If the bean's
 * mediaType list asks for video, UploadVideoUtil runs with two listeners: one builds the reply
 * after the upload, and one uploads camera results through the fragment. Any other request opens
 * the photo service picker, and its result is uploaded through VideoCameraResultListener.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.evdevik.web.util.UploadVideoUtil
import com.base.photo.PhotoService

internal class UploadChooser(
    private val bean: UploadImgBean,
    private val fragment: WebViewBaseFragment,
    private val data: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : () -> Unit {

    override fun invoke() {
        // isVideo is true when any mediaType entry equals "video". For example, ["image","video"]
        // takes the video path, while a null or empty list takes the picker path.
        var isVideo = false
        val mediaType = bean.mediaType
        if (mediaType != null) {
            for (type in mediaType) {
                if (type == "video") {
                    isVideo = true
                }
            }
        }
        if (isVideo) {
            val util = UploadVideoUtil(
                UploadVideoResultListener(callback),
                UploadVideoCameraResultListener(fragment, data, callback)
            )
            // With no activity attached, nothing starts and the callback is never called.
            fragment.activity?.let {
                util.uploadVideo(bean, it)
            }
        } else {
            // maxCnt is read from data, while the upload target and params come from bean. The two
            // constructor arguments can differ.
            PhotoService.getInstance().choosePhotoFromFragment(
                fragment, data.maxCnt, VideoCameraResultListener(fragment, bean, callback), 500
            )
        }

    }

}
