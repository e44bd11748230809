/*
 * Runs when invoked and opens an image picker for an upload request from the page. When
 * isOpenAlbum is 1, it builds a gallery selector with a custom checked-number style and a black
 * background, allowing up to maxCnt images, GIFs and compression. The result goes through
 * CameraResultCallback into CameraDialog and then an image upload. Otherwise the photo service
 * picker opens and uploads through ImageCameraResultListener.
 */
package com.evdevik.web.fragment

import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.view.WVJBWebView
import com.evdevik.web.R
import com.base.photo.GlideEngine
import com.base.photo.PhotoService
import com.base.photo.compress.MyPictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureParameterStyle

internal class PhotoPickAction(
    private val data: UploadImgBean,
    private val fragment: WebViewBaseFragment,
    private val bean: UploadImgBean,
    private val callback: WVJBWebView.WVJBResponseCallback<Any>?
) : () -> Unit {


    override fun invoke() {
        // Only the value 1 opens the gallery; any other value, including 0, takes the photo
        // service path.
        if (data.isOpenAlbum == 1) {
            val selectorStyle = PictureParameterStyle()
            selectorStyle.pictureCheckedStyle = R.drawable.my_picture_wechat_num_selector
            // The Resources.getColor overload without a theme is used here.
            selectorStyle.pictureContainerBackgroundColor = fragment.resources.getColor(R.color.black)
            MyPictureSelector
                .create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(data.maxCnt)
                .compress(true)
                .setPictureStyle(selectorStyle)
                .checkNumMode(true)
                .isGif(true)
                .isWeChatStyle(true)
                .isOpenStyleCheckNumMode(true)
                .minimumCompressSize(500)
                .compressSavePath(fragment.activity?.cacheDir?.absolutePath)
                .forResult(CameraResultCallback(fragment, bean, callback))

        } else {
            // The last argument, 500, matches the minimumCompressSize used in the gallery branch.
            PhotoService.getInstance().choosePhotoFromFragment(
                fragment, data.maxCnt, ImageCameraResultListener(fragment, bean, callback), 500
            )
        }
    }
}
