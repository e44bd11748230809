/*
 * The sheet that asks where a picture comes from: "拍照" takes one with the camera, "从相册中选择"
 * picks up to maxSize from the gallery (compressed down to formatSize KB or less, in the cache
 * folder); subclasses put their own rows into selectDialog in initDialog. Taking a picture first
 * explains, under the PhotoService's permission title, why the camera is needed when it is not
 * allowed yet; the selector then asks the system. The pictures go to the listener through
 * setResult. setLandscape shows the camera in landscape; setMinBlurDetection warns the user when a
 * taken or picked picture is blurred (its sharpness, the variance of the Laplacian of a small grey
 * copy, is below 100 times the given level; 0 turns the check off).
 */
package com.base.photo.dialog

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.base.photo.GlideEngine
import com.base.photo.PhotoService
import com.base.photo.compress.MyPictureSelector
import com.base.photo.listener.OnCameraResultListener
import com.base.view.CommV4Dialog
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File

open class CameraDialog(maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) {

    companion object {
        /**
         * Hands the picked media to the listener: always as the list, and as one path (a single
         * picture) or as the lists of paths, sizes, widths, heights, names and extensions (several).
         */
        fun setResult(result: List<LocalMedia?>?, listener: OnCameraResultListener?) {
            if (listener == null) {
                return
            }
            val medias = result?.filterNotNull() ?: emptyList()
            listener.onCameraResult(medias)
            if (medias.size == 1) {
                listener.onCameraResult(pathOf(medias[0]))
            } else if (medias.size > 1) {
                val urlList = ArrayList<String>()
                val sizeList = ArrayList<String>()
                val widthList = ArrayList<String>()
                val heightList = ArrayList<String>()
                val fileNameList = ArrayList<String>()
                val extList = ArrayList<String>()
                for (media in medias) {
                    val path = pathOf(media)
                    val file = File(path)
                    urlList.add(path)
                    sizeList.add((if (file.exists()) file.length() else media.size).toString())
                    widthList.add(media.width.toString())
                    heightList.add(media.height.toString())
                    fileNameList.add(file.name)
                    extList.add(file.extension)
                }
                listener.onCameraResult(urlList, sizeList, widthList, heightList, fileNameList, extList)
            }
        }

        /**
         * The file of a picked picture: the compressed copy when there is one.
         */
        private fun pathOf(media: LocalMedia): String = when {
            media.isCompressed && !media.compressPath.isNullOrEmpty() -> media.compressPath
            !media.realPath.isNullOrEmpty() -> media.realPath
            else -> media.path ?: ""
        }
    }

    var activity: Activity? = null
    var selectDialog: SelectDialog? = null
    private var isLandscape = false
    private var minBlurDetection = 0

    constructor(activity: Activity, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) :
            this(maxSize, listener, formatSize) {
        this.activity = activity
        selectDialog = SelectDialog(activity)
        initDialog(activity, maxSize, listener, formatSize)
    }

    constructor(fragment: Fragment, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) :
            this(maxSize, listener, formatSize) {
        this.activity = fragment.activity
        selectDialog = this.activity?.let { SelectDialog(it) }
        initDialog(fragment, maxSize, listener, formatSize)
    }

    open fun initDialog(activity: Activity, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) {
        addRows(MyPictureSelector.create(activity), maxSize, listener, formatSize, activity)
    }

    open fun initDialog(fragment: Fragment?, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) {
        addRows(MyPictureSelector.create(fragment), maxSize, listener, formatSize, fragment?.activity)
    }

    private fun addRows(
        selector: MyPictureSelector,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int,
        host: Activity?
    ) {
        val cachePath = host?.cacheDir?.absolutePath
        selectDialog?.addSelectItem("拍照", object : OnMultiClickListener() {
            override fun onMultiClick(v: android.view.View) {
                openCamera(
                    selector.openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .compress(true)
                        .minimumCompressSize(formatSize)
                        .compressSavePath(cachePath),
                    listener,
                    host
                )
            }
        })
        selectDialog?.addSelectItem("从相册中选择", object : OnMultiClickListener() {
            override fun onMultiClick(v: android.view.View) {
                selector.openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .checkNumMode(true)
                    .maxSelectNum(if (maxSize == 0) 1 else maxSize)
                    .compress(true)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(cachePath)
                    .forResult(resultCallback(listener, host))
            }
        })
    }

    fun setLandscape(isLandscape: Boolean) {
        this.isLandscape = isLandscape
    }

    fun setMinBlurDetection(minBlurDetection: Int) {
        this.minBlurDetection = minBlurDetection
    }

    open fun show() {
        selectDialog?.show()
    }

    fun setResult(result: List<LocalMedia?>?, listener: OnCameraResultListener?) {
        activity?.let { warnBlurred(it, result) }
        Companion.setResult(result, listener)
    }

    /**
     * Takes a picture with the given selector settings; when the camera is not allowed yet, the
     * user is first told why it is needed.
     */
    fun openCamera(model: PictureSelectionModel, listener: OnCameraResultListener?, activity: Activity?) {
        if (isLandscape) {
            model.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }
        val start = { model.forResult(resultCallback(listener, activity)) }
        if (activity == null ||
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            start()
            return
        }
        CommV4Dialog.Builder(activity)
            .setTitle(PhotoService.permissionDialogTitle)
            .setContent("拍摄照片需要使用相机，请在接下来的提示中允许使用相机")
            .setConfirm("同意", object : OnMultiClickListener() {
                override fun onMultiClick(v: android.view.View) {
                    start()
                }
            })
            .setCancel("拒绝", null)
            .setMode(CommV4Dialog.Mode.DOUBLE_MODE)
            .create()
            .show()
    }

    private fun resultCallback(listener: OnCameraResultListener?, host: Activity?) =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>?) {
                host?.let { warnBlurred(it, result) }
                Companion.setResult(result, listener)
            }

            override fun onCancel() {}
        }

    private fun warnBlurred(activity: Activity, result: List<LocalMedia?>?) {
        if (minBlurDetection <= 0 || result == null) {
            return
        }
        val blurred = result.filterNotNull().count { sharpness(pathOf(it)) in 0.0..(100.0 * minBlurDetection) }
        if (blurred > 0) {
            Toast.makeText(activity, "有${blurred}张照片可能不清晰，请确认后上传", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The variance of the Laplacian of a grey copy about 200 pixels wide, or -1 when the file
     * cannot be read.
     */
    private fun sharpness(path: String): Double {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0) {
            return -1.0
        }
        val options = BitmapFactory.Options().apply { inSampleSize = maxOf(1, bounds.outWidth / 200) }
        val bitmap: Bitmap = BitmapFactory.decodeFile(path, options) ?: return -1.0
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        bitmap.recycle()
        val grey = DoubleArray(w * h) { i ->
            val c = pixels[i]
            0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
        }
        var sum = 0.0
        var sumSquares = 0.0
        var n = 0
        for (y in 1 until h - 1) {
            for (x in 1 until w - 1) {
                val i = y * w + x
                val lap = grey[i - 1] + grey[i + 1] + grey[i - w] + grey[i + w] - 4 * grey[i]
                sum += lap
                sumSquares += lap * lap
                n++
            }
        }
        if (n == 0) {
            return -1.0
        }
        val mean = sum / n
        return sumSquares / n - mean * mean
    }
}
