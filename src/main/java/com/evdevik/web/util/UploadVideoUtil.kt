/*
 * Runs a chain of steps to upload a video. uploadVideo opens a picker, and the first chosen
 * video's thumbnail is posted as multipart form data. The thumbnail's response body is kept, and
 * an upload auth is requested (type 1). That auth starts the VOD SDK upload, whose success
 * registers the video (type 3). The returned id is then polled for transcoding (type 2) until a
 * play URL appears. onSuccess routes on the type numbers given to each presenter call. onError and
 * a failed VOD upload call uploadFailed and clear activity. uploadVideo must run first, since it
 * sets the activity used for dialogs and UI-thread posts.
 */
package com.evdevik.web.util

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import com.evdevik.base.BaseApplication
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.VideoTranslateFinishBean
import com.evdevik.base.bean.VideoUploadAuthBean
import com.evdevik.base.bean.user.UploadImgBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.service.RetrofitService
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.util.LogUtils
import com.evdevik.web.api.WebPresenter
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.base.photo.PhotoService
import com.base.photo.dialog.VideoDialog
import com.base.photo.listener.OnCameraResultListener
import com.base.view.LoadingDialog
import com.luck.picture.lib.entity.LocalMedia

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class UploadVideoUtil(
    private val uploadListener: UploadVideoListener,
    private val onCameraResultListener: OnCameraResultListener
) : IHttpView {

    /**
     * Receives the final outcome. The success case carries the VOD video id, a play URL and the
     * raw thumbnail upload body.
     */
    interface UploadVideoListener {
        fun uploadFailed()

        fun uploadSuccess(videoId: String, videoUrl: String, imageUploadResult: String)
    }

    private var activity: Activity? = null
    /**
     * Path of the chosen video. The auth request, VOD upload and addVideo all use its file name.
     */
    private var filePath: String = ""
    private var duration: Long = 0
    /**
     * Filled by the type-1 response. It supplies the auth and address in onUploadStarted and the
     * video id for addVideo.
     */
    private var uploadVideoUploadAuth: VideoUploadAuthBean? = null
    private var uploadFileInfo: UploadFileInfo? = null
    private val webPresenter = WebPresenter()
    /**
     * Raw, unparsed thumbnail response body handed to uploadSuccess. It stays "" if the body is
     * null.
     */
    private var imageUploadResult: String = ""

    init {
        // Attaching makes presenter results arrive in onSuccess and onError with the type number
        // passed to each call.
        webPresenter.attachView(this)
    }

    fun uploadVideo(uploadImgBean: UploadImgBean, activity: Activity) {
        this.activity = activity
        PhotoService.setPermissionDialogTitle("用来上传图片")
        VideoDialog(
            activity,
            uploadImgBean.maxCnt,
            onCameraResultListener,
            500,
            object : VideoDialog.OnVideoResultListener {
                override fun onVideoResult(localMedias: List<LocalMedia>) {
                    // Only the first picked video is used, and an empty result does nothing.
                    if (localMedias.isNotEmpty()) {
                        filePath = localMedias[0].realPath
                        duration = localMedias[0].duration
                        // The thumbnail, not the video, is what goes to uploadUrl. The video goes
                        // through the VOD SDK later.
                        val videoThumb = getVideoThumb(filePath)
                        uploadFile(
                            videoThumb,
                            uploadImgBean.uploadUrl,
                            uploadImgBean.uploadKey,
                            uploadImgBean.uploadParams
                        )
                    }
                }
            },
            1,
            uploadImgBean.videoMaxSecond,
            uploadImgBean.queryMaxFileSize
        ).show()
    }

    private var dialog: LoadingDialog? = null

    fun uploadFile(
        file: File,
        url: String?,
        uploadKey: String?,
        map: Map<String, String>
    ) {
        dialog = activity?.let { LoadingDialog(it) }
        // The dialog appears after 200 ms. The failure dismiss is posted with the same delay on
        // the same view later in time, so it runs after the show.
        activity?.window?.decorView?.postDelayed({
            dialog?.show("视频上传中")
        }, 200)
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        val body =
            RequestBody.create("image/*".toMediaTypeOrNull(), file)
        // With a null uploadKey, the file part is left out and only the form params are sent.
        if (uploadKey != null) {
            builder.addFormDataPart(
                uploadKey,
                file.name,
                body
            )
        }
        for ((key, value) in map) {
            builder.addFormDataPart(key, value)
        }
        var request: Request? = null
        // With a null url, no call is made and the chain stops here.
        if (url != null) {
            request = Request.Builder().url(url).post(builder.build()).build()
        }
        val call = request?.let { RetrofitService.getOkHttpClient().newCall(it) }
        call?.enqueue(object : Callback {
            // A network failure ends the chain with a dismiss, a toast and uploadFailed.
            override fun onFailure(call: Call, e: IOException) {
                activity?.window?.decorView?.postDelayed({
                    dialog?.dismiss()
                    ToastManager.getInstance().showToast(e.message)
                }, 200)
                uploadListener.uploadFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // A non-2xx response ends the chain as a failure. Otherwise the body is read
                    // and the chain moves on to the auth request.
                    if (!response.isSuccessful) {
                        response.close()
                        activity?.window?.decorView?.postDelayed({
                            dialog?.dismiss()
                        }, 200)
                        uploadListener.uploadFailed()
                        return
                    }
                    val img = response.body?.string()
                    LogUtils.e("上传图片 img = $img")
                    img?.let{
                        imageUploadResult = it
                    }
                    // Passes the video's file name for both name arguments. Type 1 routes the
                    // reply to the auth branch of onSuccess.
                    webPresenter.getVideoUploadAuth(File(filePath).name, File(filePath).name, 1, this@UploadVideoUtil)
                } catch (e: Exception) {
                    // An exception while reading the body ends the chain as a failure.
                    e.printStackTrace()
                    activity?.window?.decorView?.postDelayed({
                        dialog?.dismiss()
                    }, 200)
                    uploadListener.uploadFailed()
                }
            }
        })
    }

    /**
     * 获取视频略缩图
     */
    fun getVideoThumb(path: String?): File {
        // Reads one frame from the video with MediaMetadataRetriever and writes it as a
        // quality-100 JPEG into the cache dir, named by the current milliseconds.
        val media = MediaMetadataRetriever()
        media.setDataSource(path)
        val file =
            File(BaseApplication.getApp().cacheDir.absolutePath + "/" + System.currentTimeMillis().toString() + ".jpg")
        try {
            val out: OutputStream = BufferedOutputStream(FileOutputStream(file))
            out.use {
                val frameAtTime = media.frameAtTime
                // If no frame is returned, nothing is written, but the empty file is still returned
                // and uploaded.
                frameAtTime?.compress(Bitmap.CompressFormat.JPEG, 100, it)
                it.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            media.release()
        }
        return file
    }

    private var videoId: String = ""

    private fun uploadToALiYun() {

        // A new client is built on each call, and the listener below is bound only to it.
        val uploader =
            VODUploadClientImpl(BaseApplication.getApp())
        val listener: VODUploadCallback = object : VODUploadCallback() {
            override fun onUploadSucceed(info: UploadFileInfo?) {
                super.onUploadSucceed(info)
            }

            // This overload does the work. It takes the video id from the auth response, not from
            // the SDK result, and registers the video as type 3.
            override fun onUploadSucceed(info: UploadFileInfo?, result: VodUploadResult?) {
                super.onUploadSucceed(info, result)
                uploadFileInfo = info
                val videoId = uploadVideoUploadAuth?.uploadVideoId
                videoId?.let {
                    webPresenter.addVideo(it, File(filePath).name, 3, this@UploadVideoUtil)
                }
            }

            override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
                super.onUploadFailed(info, code, message)
                // Reports failure and clears activity, so later UI posts from this instance do
                // nothing.
                activity?.runOnUiThread {
                    dialog?.dismiss()
                }
                uploadListener.uploadFailed()
                activity = null
            }

            override fun onUploadProgress(
                info: UploadFileInfo?,
                uploadedSize: Long,
                totalSize: Long
            ) {
                super.onUploadProgress(info, uploadedSize, totalSize)

            }

            override fun onUploadTokenExpired() {
                super.onUploadTokenExpired()
            }

            override fun onUploadRetry(code: String?, message: String?) {
                super.onUploadRetry(code, message)
            }

            override fun onUploadRetryResume() {
                super.onUploadRetryResume()
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                super.onUploadStarted(uploadFileInfo)
                // Hands the SDK the auth and address from the type-1 response for the file that is
                // starting.
                uploader.setUploadAuthAndAddress(
                    uploadFileInfo,
                    uploadVideoUploadAuth?.uploadAuth,
                    uploadVideoUploadAuth?.uploadAddress
                )
            }
        }


        val file = File(filePath)
        //添加上传文件
        val info = VodInfo()
        info.fileName = file.name
        info.fileSize = file.length().toString()
        info.title = file.name
        // The file must be added and the listener set before start. The auth is supplied only
        // later, in onUploadStarted.
        uploader.addFile(filePath, info)
        //初始化，需要传入 Listener
        uploader.init(listener)
        uploader.start()

    }


    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Expects data to be a VideoUploadAuthBean. The VOD upload can only begin after
                // this is stored.
                uploadVideoUploadAuth = result?.data as VideoUploadAuthBean

                uploadToALiYun()
            }
            2 -> {
                val translateResult = result?.data as VideoTranslateFinishBean?
                activity?.runOnUiThread {
                    // The dialog is dismissed on the first transcoding reply, even if polling
                    // continues.
                    dialog?.dismiss()
                }
                // Picks the first playUrl among OD, SD, LD and FD. For example, a map with only SD
                // and FD gives SD. The whole let yields null when none of these keys exist or the
                // map is null, so the trailing run polls again, just as it does for a null
                // videoId.
                translateResult?.videoId?.let {
                    translateResult.playInfoModelMap?.get("OD")?.let {
                        uploadListener.uploadSuccess(translateResult.videoId, it.playUrl, imageUploadResult)
                    } ?: run {
                        translateResult.playInfoModelMap?.get("SD")?.let {
                            uploadListener.uploadSuccess(
                                translateResult.videoId,
                                it.playUrl,
                                imageUploadResult
                            )
                        } ?: run {
                            translateResult.playInfoModelMap?.get("LD")?.let {
                                uploadListener.uploadSuccess(
                                    translateResult.videoId,
                                    it.playUrl,
                                    imageUploadResult
                                )
                            } ?: translateResult.playInfoModelMap?.get("FD")?.let {
                                uploadListener.uploadSuccess(
                                    translateResult.videoId,
                                    it.playUrl,
                                    imageUploadResult
                                )
                            }
                        }
                    }
                } ?: run {
                    // No playable stream yet: poll the transcoding state again
                    webPresenter.isTranslateFinish(videoId, 2, this)
                }

            }
            3 -> {
                // addVideo answers with the video id string. It is kept so every transcoding poll
                // can reuse it.
                videoId = result?.data as String
                // Polling repeats at once on each empty reply, with no delay between requests.
                webPresenter.isTranslateFinish(videoId, 2, this)
            }
        }

    }

    /**
     * Any failed presenter request, whatever its type, dismisses the dialog, reports failure and
     * drops the activity.
     */
    override fun onError(type: Int, e: Throwable?) {
        activity?.runOnUiThread {
            dialog?.dismiss()
        }
        uploadListener.uploadFailed()
        activity = null
    }
}
