/*
 * Fills the photo-source menu inherited from CameraDialog with two items built on
 * MyPictureSelector: pick from the gallery and take a photo. Both constructors pass straight to
 * CameraDialog, whose initDialog hooks are overridden here to route to initDialogNew. There is one
 * initDialogNew overload for an Activity host and one for a Fragment host. Gallery picks come back
 * through forResult into the inherited setResult along with the caller's listener. The camera item
 * only builds a picker and gives it to the inherited openCamera. Subclasses can override
 * initDialogNew to change the menu.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.evdevik.base.R
import com.base.photo.GlideEngine
import com.base.photo.compress.MyPictureSelector
import com.base.photo.dialog.CameraDialog
import com.base.photo.listener.OnCameraResultListener
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle

open class CameraDialogNew : CameraDialog {


    constructor(
        activity: Activity,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int
    ) : super(activity, maxSize, listener, formatSize) {

    }


    constructor(
        fragment: Fragment,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int
    ) : super(fragment, maxSize, listener, formatSize) {

    }

    /**
     * Both initDialog overrides only forward to initDialogNew, so menu changes belong there.
     */
    override fun initDialog(activity: Activity, maxSize: Int, listener: OnCameraResultListener?,formatSize: Int) {
        initDialogNew(activity, maxSize, listener,formatSize)
    }

    override fun initDialog(fragment: Fragment?, maxSize: Int, listener: OnCameraResultListener?,formatSize: Int) {
        initDialogNew(fragment, maxSize, listener,formatSize)
    }

    open fun initDialogNew(activity: Activity, maxSize: Int, listener: OnCameraResultListener?,formatSize: Int) {
        selectDialog?.addSelectItem("从相册中选择", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {

                // Each tap builds a fresh style with the checked-count drawable and a black
                // container background, read from the tapped view's resources.
                var style = PictureParameterStyle()
                style.pictureCheckedStyle = R.drawable.my_picture_wechat_num_selector
                style.pictureContainerBackgroundColor =
                    v.resources.getColor(R.color.black)
                var pictureSelectionModel =
                    MyPictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .checkNumMode(true)
                        .isWeChatStyle(false)
                        .setPictureStyle(style)
                // A maxSize of 0 becomes a limit of 1, so 0 and 1 both allow one image, and 9
                // allows nine. Picks are compressed with formatSize as the minimum compress size
                // and saved under the activity's cache directory.
                pictureSelectionModel.maxSelectNum(if (maxSize == 0) 1 else maxSize)
                    .compress(true).isOpenStyleCheckNumMode(true)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(activity.cacheDir.absolutePath)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        // Results, which may be null or hold null entries, go unchanged to the
                        // inherited setResult with the listener.
                        override fun onResult(result: List<LocalMedia?>?) {
                            setResult(result, listener)

                        }

                        // Cancelling the gallery sends nothing to the listener.
                        override fun onCancel() {}
                    })
            }
        })

        selectDialog?.addSelectItem("拍一张照片", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The camera picker is only configured here, with 257 passed to setButtonFeatures
                // as is. The inherited openCamera launches it and delivers the result to the
                // listener.
                val picker = MyPictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .isCamera(true) //是否支持拍照
                    .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                    .compress(true)// 是否压缩
                    .setButtonFeatures(257)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(activity.cacheDir.absolutePath)

                openCamera(picker, listener, activity)
            }
        })
    }

    /**
     * Same two items as the Activity overload, but the selector is created from the fragment, uses
     * imageEngine and allows GIFs.
     */
    open fun initDialogNew(fragment: Fragment?, maxSize: Int, listener: OnCameraResultListener?,formatSize: Int) {

        selectDialog?.addSelectItem("从相册中选择", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {

                var style = PictureParameterStyle()
                style.pictureCheckedStyle = R.drawable.my_picture_wechat_num_selector
                style.pictureContainerBackgroundColor =
                    v.resources.getColor(R.color.black)
                var pictureSelectionModel =
                    MyPictureSelector.create(fragment)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                // The same 0-to-1 limit applies here. The save path is null when the fragment or
                // its activity is null.
                pictureSelectionModel.maxSelectNum(if (maxSize == 0) 1 else maxSize)
                    .compress(true)
                    .setPictureStyle(style)
                    .checkNumMode(true)
                    .isGif(true)
                    .isOpenStyleCheckNumMode(true)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(fragment?.activity?.cacheDir?.absolutePath)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: List<LocalMedia?>?) {
                            setResult(result, listener)

                        }

                        override fun onCancel() {}
                    })
            }
        })




        selectDialog?.addSelectItem("拍一张照片", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // Unlike the gallery item, the save path here uses the property activity with !!,
                // not the fragment, so that property must be set. The host passed to openCamera is
                // the fragment's activity, which is null while the fragment is detached.
                val picker = MyPictureSelector.create(fragment)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                    .compress(true)// 是否压缩
                    .setButtonFeatures(257)
                    .isGif(true)
                    .isCamera(true) //是否支持拍照
                    .minimumCompressSize(formatSize)
                    .compressSavePath(activity!!.cacheDir.absolutePath)

                openCamera(picker, listener, fragment?.activity)
            }
        })
    }




}
