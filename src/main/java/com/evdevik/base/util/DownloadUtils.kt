/*
 * Downloads a URL into a local file on OkHttp's background dispatcher, reporting start, percent
 * progress, success or failure through OnDownloadListener. downloadApk and downloadAudio each pick
 * a target path and delete any old file there. Both then hand off to the private download routine,
 * which uses the single shared OkHttpClient.
 */
package com.evdevik.base.util

import com.evdevik.base.BaseApplication

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DownloadUtils {

    /**
     * One client is reused for every download, so requests share its connection pool and
     * dispatcher.
     */
    private val okHttpClient = OkHttpClient()

    fun downloadApk(url: String?, version: String?, listener: OnDownloadListener?) {
        val apkDir = File(
            BaseApplication.getApp().getExternalFilesDir(null)?.absolutePath +
                    File.separator + "com.evdevik.doctor" + File.separator
        ) //文件目录
        val file = File(apkDir, "apk/")
        if (!file.mkdirs()) {
            file.createNewFile()
        }
        // The version string is embedded in the name, so each version lands in its own file; an
        // existing file of the same name is deleted first.
        val apkFile = File(file.absoluteFile, "starfish_doctor_$version.apk") //文件名称
        if (apkFile.exists()) {
            apkFile.delete()
        }
        download(url, apkFile, listener)
    }

    fun downloadAudio(url: String, listener: OnDownloadListener) {
        val audioDir = File(
            String.format(Locale.getDefault(), "%s/Record/", BaseApplication.getApp().cacheDir)
        )
        if (!audioDir.mkdirs()) {
            audioDir.createNewFile()
        }
        // The timestamp only goes down to seconds, so two recordings started within the same
        // second map to one name and the later one replaces the earlier file.
        val fileName = String.format(Locale.getDefault(), "record_%s.mp3", DateUtils.long2String(
            System.currentTimeMillis(), "yyyyMMdd_HH_mm_ss"
        ))
        val file = audioDir.absoluteFile
        val audioFile = File(file, fileName)
        if (audioFile.exists()) {
            audioFile.delete()
        }
        LogUtils.e("fileName = ${audioFile.absoluteFile}")
        download(url, audioFile, listener)
    }

    private fun download(
        url: String?,
        file: File,
        listener: OnDownloadListener?
    ) {
        // onDownloadStart runs on the calling thread; every later callback runs on an OkHttp
        // worker thread, so listeners that touch views must switch threads themselves.
        listener?.onDownloadStart()
        val request = url?.let {
            // Asking for identity encoding stops OkHttp from adding transparent gzip, which would
            // drop Content-Length and leave contentLength at -1.
            Request.Builder().url(it)
                .addHeader("Accept-Encoding", "identity")
                .build()
        }
        request?.let {
            okHttpClient.newCall(it).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    listener?.onDownloadFailed()
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    // Non-2xx statuses are reported as failure before the file is opened.
                    if (!response.isSuccessful || body == null) {
                        response.close()
                        listener?.onDownloadFailed()
                        return
                    }
                    try {
                        val total = body.contentLength()
                        var sum = 0L
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(2048)
                                var len = input.read(buffer)
                                while (len != -1) {
                                    output.write(buffer, 0, len)
                                    sum += len
                                    // 进度百分比，仅在长度已知时回调
                                    if (total > 0) {
                                        // Computed in Long before narrowing, so large files don't
                                        // overflow; e.g. total 4096 gives 50 after one 2048-byte
                                        // read and 100 after two.
                                        listener?.onDownloading((sum * 100 / total).toInt())
                                    }
                                    len = input.read(buffer)
                                }
                                output.flush()
                            }
                        }
                        listener?.onDownloadSuccess(file)
                    } catch (e: Exception) {
                        // Any I/O error mid-stream, including failing to open the file, ends in
                        // onDownloadFailed; bytes already written stay in the file.
                        listener?.onDownloadFailed()
                    }
                }
            })
        }
    }


    interface OnDownloadListener {
        /**
         * 下载失败
         */
        fun onDownloadFailed()

        /**
         * 下载开始
         */
        fun onDownloadStart()

        /**
         * 下载成功
         */
        fun onDownloadSuccess(file: File)

        /**
         * @param progress
         * 下载进度
         */
        fun onDownloading(progress: Int)
    }
}
