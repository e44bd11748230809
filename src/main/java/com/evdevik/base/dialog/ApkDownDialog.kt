/*
 * Shows a non-cancelable dialog that downloads an APK through DownloadUtils, shows the progress on
 * a BubbleProgressView and then starts installation. BaseDialog inflates the layout and calls
 * initDialog, which binds the progress view and an install label that starts disabled. setData
 * then starts the download, and its listener callbacks drive both views. A finished download
 * enables the label and tries to install at once, and a tap on the label retries the install. A
 * failure goes to showFail, which turns the label into a link to a store page.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.evdevik.base.R
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.DownloadUtils
import com.evdevik.base.view.BubbleProgressView
import java.io.File
import java.io.IOException

class ApkDownDialog(activity: Activity?) : BaseDialog(activity) {
    private var b_progress: BubbleProgressView? = null
    private var tv_install: TextView? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_apk_down
    }

    override fun initDialog(view: View) {
        // The width is the screen width minus 100dp. The height argument is passed to CustomDialog
        // as -2.
        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity)-DisplayUtils.dp2px(100f),-2)
        b_progress = view.findViewById<BubbleProgressView>(R.id.b_progress)
        tv_install = view.findViewById<TextView>(R.id.tv_install)
        // The label stays unclickable, in a half-transparent color (alpha 0x80), until
        // onDownloadSuccess or showFail changes it.
        tv_install?.setClickable(false)
        tv_install?.setTextColor(Color.parseColor("#80023459"))
    }

    @Throws(IOException::class)
    fun setData(url: String?, version: String?,b:Boolean): ApkDownDialog {
        // Back-press and outside taps are blocked from the moment the download is started.
        dialog?.setCancelable(false)?.setCanceledOnTouchOutside(false)
        DownloadUtils.downloadApk(url, version,object : DownloadUtils.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                try {
                    activity?.runOnUiThread {

                        tv_install?.setClickable(true)
                        tv_install?.setTextColor(activity!!.resources.getColor(R.color.color_main))
                        b_progress?.setProgress(100f)
                        // Installation is tried once right away. If it throws, showFail rewires
                        // the label, and the return skips the install listener below so the store
                        // link is kept.
                        try {
                            AppUtils.installApkO(activity!!, file)
                        } catch (e: Exception) {
                            showFail()
                            e.printStackTrace()
                            return@runOnUiThread
                        }

                        // Each tap runs the install again with the same downloaded file.
                        tv_install?.setOnClickListener {
                            try {
                                AppUtils.installApkO(activity!!, file)
                            } catch (e: Exception) {
                                showFail()
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    showFail()
                    e.printStackTrace()
                }

            }

            override fun onDownloading(progress: Int) {
                // The Int percentage becomes a float for the view. onDownloadStart resets it to 0,
                // and success sets it to 100.
                b_progress?.setProgress(progress.toFloat())
            }

            override fun onDownloadFailed() {
               showFail()
            }

            override fun onDownloadStart() {
                b_progress?.setProgress(0f)
            }
        })
        return this
    }

    /**
     * Posts to the UI thread, so download callbacks and the success runnable can both call it. It
     * reports the failure by toast, resets progress to 0 and makes the label clickable. It also
     * replaces any earlier click listener with one that opens a fixed store page.
     */
    private fun showFail() {
        activity?.runOnUiThread {
            ToastManager.getInstance().showToast("下载失败")
            tv_install?.setClickable(true)
            tv_install?.setText("去应用商城下载")
            tv_install?.setTextColor(activity!!.resources.getColor(R.color.color_main))
            b_progress?.setProgress(0f)
            tv_install?.setOnClickListener {
                try {
                    val uri =
                        Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.evdevik.patient");
                    val intent = Intent(Intent.ACTION_VIEW, uri);
                    // If no app handles the view intent, the exception is printed and the tap does
                    // nothing.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity!!.startActivity(intent);
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
