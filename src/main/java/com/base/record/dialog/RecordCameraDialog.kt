/*
 * Builds the medical-record upload chooser on top of the shared camera dialog. The rows appear in
 * this order: a tappable description row, a camera entry, a gallery entry and a typed-entry row.
 * Every public constructor chains to the primary one, which only forwards maxSize, listener and
 * formatSize to the base. It then stores the host activity, creates the SelectDialog and calls one
 * of the two initDialog overrides. Those overrides fill selectDialog with items whose handlers
 * start the picture selector and pass results to setResult with the caller's listener.
 */
package com.base.record.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import com.base.photo.GlideEngine
import com.base.photo.PhotoService
import com.base.photo.compress.MyPictureSelector
import com.base.photo.dialog.CameraDialog
import com.base.photo.dialog.SelectDialog
import com.base.photo.listener.OnCameraResultListener
import com.base.record.R
import com.base.record.activity.RecordExpActivity
import com.base.record.activity.RecordWriteActivity
import com.base.view.listener.OnMultiClickListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureParameterStyle

class RecordCameraDialog : CameraDialog {

    /**
     * Only forwards to the base; the secondary constructors do the setup after it returns.
     */
    constructor(
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int
    ) : super(
        maxSize,
        listener,
        formatSize
    )

    constructor(activity: Activity, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) :
            this(
                maxSize,
                listener,
                formatSize
            ) {
        // activity and selectDialog must be assigned before initDialog, because every row is added
        // through selectDialog?. and would be skipped silently while it is null.
        this.activity = activity
        selectDialog = SelectDialog(activity)
        initDialog(activity, maxSize, listener, formatSize)
    }

    constructor(
        activity: Activity,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int,
        minBlurDetection: Int,
        isLandscape: Boolean
    ) :
            this(
                maxSize,
                listener,
                formatSize
            ) {
        this.activity = activity
        selectDialog = SelectDialog(activity)
        // Landscape and blur settings are applied before initDialog, so they are in place before
        // any menu row exists.
        setLandscape(isLandscape)
        setMinBlurDetection(minBlurDetection)
        initDialog(
            activity,
            maxSize,
            listener,
            formatSize
        )
    }

    constructor(fragment: Fragment, maxSize: Int, listener: OnCameraResultListener?, formatSize: Int) :
            this(
                maxSize,
                listener,
                formatSize
            ) {
        // fragment.activity is null when the fragment is not attached; selectDialog then stays
        // null and initDialog adds no rows.
        this.activity = fragment.activity
        selectDialog = this.activity?.let { SelectDialog(it) }
        initDialog(fragment, maxSize, listener, formatSize)
    }

    constructor(
        fragment: Fragment,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int,
        minBlurDetection: Int,
        isLandscape: Boolean
    ) :
            this(
                maxSize,
                listener,
                formatSize
            ) {
        setLandscape(isLandscape)

        this.activity = fragment.activity
        setMinBlurDetection(minBlurDetection)
        selectDialog = this.activity?.let { SelectDialog(it) }
        initDialog(fragment, maxSize, listener, formatSize)
    }

    /**
     * Sets the permission prompt title to a phrase meaning "used for uploading medical records".
     * This runs after the base show, each time the dialog opens.
     */
    override fun show() {
        super.show()
        PhotoService.setPermissionDialogTitle("用于上传病历")
    }

    /**
     * 使用Activity
     */
    override fun initDialog(
        activity: Activity,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int
    ) {
        // The description row is added first, so it sits above the camera and gallery entries.
        addDescView(activity)
        selectDialog?.addSelectItem("拍照", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The camera builder is created from the activity, compresses with formatSize as
                // the minimum compress size and saves into the activity cache directory. The
                // builder, the listener and the activity are then handed to the base openCamera.
                openCamera(MyPictureSelector.create(activity)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .compress(true)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(activity.cacheDir.absolutePath), listener, activity)
            }
        })
        selectDialog?.addSelectItem("从相册中选择", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The gallery style uses a numbered-check drawable from this module and a black
                // container background from the photo module's colors.
                val mPictureParameterStyle = PictureParameterStyle()
                mPictureParameterStyle.pictureCheckedStyle =
                    R.drawable.my_picture_wechat_num_selector
                mPictureParameterStyle.pictureContainerBackgroundColor =
                    v.resources.getColor(com.base.photo.R.color.black)
                // maxSelectNum maps a maxSize of 0 to 1, so 0 means single selection, while
                // maxSize 9 allows up to 9 images. Results go to setResult with the same listener.
                MyPictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .checkNumMode(true)
                    .isWeChatStyle(true)
                    .setPictureStyle(mPictureParameterStyle)
                    .isOpenStyleCheckNumMode(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(if (maxSize == 0) 1 else maxSize)
                    .compress(true)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(activity.cacheDir.absolutePath)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            setResult(result, listener)
                        }

                        // Cancelling the gallery does nothing, and the listener is not called.
                        override fun onCancel() {}
                    })
            }
        })
        // The typed-entry row is added last, so it ends the list.
        addWrite()
    }

    /**
     * 使用Fragment
     */
    override fun initDialog(
        fragment: Fragment?,
        maxSize: Int,
        listener: OnCameraResultListener?,
        formatSize: Int
    ) {
        // Fragment variant: the same four rows, but the description row uses the fragment's
        // context and both pickers also pass isGif(true).
        addDescView(fragment?.context)
        selectDialog?.addSelectItem("拍照", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                // The camera builder is created from the fragment, yet its save path reads the
                // dialog's activity with !!. That activity must therefore be non-null when the row
                // is tapped.
                openCamera(
                    MyPictureSelector.create(fragment)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .compress(true)
                        .isGif(true)
                        .minimumCompressSize(formatSize)
                        .compressSavePath(this@RecordCameraDialog.activity!!.cacheDir.absolutePath),
                    listener,
                    fragment?.activity
                )
            }
        })
        selectDialog?.addSelectItem("从相册中选择", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                val mPictureParameterStyle = PictureParameterStyle()
                mPictureParameterStyle.pictureCheckedStyle =
                    R.drawable.my_picture_wechat_num_selector
                mPictureParameterStyle.pictureContainerBackgroundColor =
                    v.resources.getColor(com.base.photo.R.color.black)
                // The gallery builder is created from the dialog's stored activity rather than
                // from the fragment, unlike the camera entry above.
                MyPictureSelector.create(this@RecordCameraDialog.activity)
                    .openGallery(PictureMimeType.ofImage())
                    .checkNumMode(true)
                    .isWeChatStyle(true)
                    .setPictureStyle(mPictureParameterStyle)
                    .isOpenStyleCheckNumMode(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(if (maxSize == 0) 1 else maxSize)
                    .compress(true)
                    .isGif(true)
                    .minimumCompressSize(formatSize)
                    .compressSavePath(this@RecordCameraDialog.activity!!.cacheDir.absolutePath)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            setResult(result, listener)
                        }

                        override fun onCancel() {}
                    })
            }
        })
        addWrite()
    }

    /**
     * Inflates the description layout with the given context and adds it as a clickable row. A
     * click opens RecordExpActivity only when context is non-null.
     */
    private fun addDescView(context: Context?) {
        if (context == null) return
        val view = LayoutInflater.from(context).inflate(R.layout.view_record_camera_desc_aar, null)
        selectDialog?.addSelectItem(view) {
            if (null != context) RecordExpActivity.OpenActivity(context)
        }
    }

    private fun addWrite() {
        // The typed-entry row opens RecordWriteActivity with the stored activity and does nothing
        // if that activity is null.
        selectDialog?.addSelectItem("打字上传病历", object : OnMultiClickListener() {
            override fun onMultiClick(v: View) {
                activity?.let { RecordWriteActivity.OpenActivity(it) }
            }
        })
    }
}
