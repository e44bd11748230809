/*
 * The sheet that asks where a video comes from: "拍摄视频" records one of at most videoMaxSecond
 * seconds, "从相册中选择视频" picks up to maxSize videos (selectionMode: PictureConfig.SINGLE or
 * MULTIPLE) of at most videoMaxSecond seconds and queryMaxFileSize MB. The videos go to the
 * OnVideoResultListener; the OnCameraResultListener of the base dialog gets nothing from these
 * rows.
 */
package com.base.photo.dialog

import android.app.Activity
import android.view.View
import com.base.photo.GlideEngine
import com.base.photo.compress.MyPictureSelector
import com.base.photo.listener.OnCameraResultListener
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class VideoDialog(
    activity: Activity,
    maxSize: Int,
    listener: OnCameraResultListener?,
    formatSize: Int,
    private val videoListener: OnVideoResultListener,
    private val selectionMode: Int,
    private val videoMaxSecond: Int,
    private val queryMaxFileSize: Float
) : CameraDialog(maxSize, listener, formatSize) {

    interface OnVideoResultListener {
        fun onVideoResult(localMedias: List<LocalMedia>)
    }

    init {
        this.activity = activity
        selectDialog = SelectDialog(activity)
        val callback = object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                videoListener.onVideoResult(result?.filterNotNull() ?: emptyList())
            }

            override fun onCancel() {}
        }
        selectDialog?.addSelectItem("拍摄视频", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                MyPictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofVideo())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .recordVideoSecond(videoMaxSecond)
                    .forResult(callback)
            }
        })
        selectDialog?.addSelectItem("从相册中选择视频", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                MyPictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(selectionMode)
                    .maxSelectNum(if (maxSize == 0) 1 else maxSize)
                    .videoMaxSecond(videoMaxSecond)
                    .queryMaxFileSize(queryMaxFileSize)
                    .forResult(callback)
            }
        })
    }
}
