/*
 * Runs a camera QR scanner screen that can also decode an image picked from the gallery, then acts
 * on the decoded text. The camera follows the lifecycle. onStart starts it when CAMERA is granted
 * or asks for the permission. onRequestPermissionsResult then starts it or closes the screen,
 * onStop stops it and onDestroy releases the view. Camera and gallery decoding both end in
 * onScanQRCodeSuccess, whose handling depends on the type extra read in initView. The brightness
 * callback edits the scan box tip in place, and the HTTP callbacks vibrate, with success also
 * opening a page and closing.
 */
package com.evdevik.user.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Vibrator
import android.text.TextUtils
import android.view.View

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.help.glide.GlideEngine
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.base.view.SimpleOptionView
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.photo.compress.MyPictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_scan.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/ModuleUser/ScanActivity")
class ScanActivity : BaseActivity<UserPresenter>(), QRCodeView.Delegate ,IHttpView{
    /**
     * Read from the intent's type extra in initView. The value webView makes every scan result go
     * out as an event instead of opening a page.
     */
    private var type: String? = null
    /**
     * Only CAMERA is needed. Request code 101 ties the request made in onStart to the check in
     * onRequestPermissionsResult.
     */
    private val scan_permission = arrayOf(Manifest.permission.CAMERA)
    override fun getTCName(): String {
        return DCEvent.Mine.scan
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun initData() {
    }

    override fun initView() {
        type = intent.getStringExtra("type")
        val titleView = findViewById<View>(R.id.title_view) as SimpleOptionView
        titleView.setTitle("扫一扫")
        titleView.setRightText("相册", object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                openAlbum()
            }
        })
        // Registers this activity as the scanner delegate, so decode results and brightness
        // changes arrive in the callbacks below.
        zx_view.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        try {
            // Runs on every return to the foreground and pairs with stopCamera in onStop. When the
            // permission is already held, preview and detection restart straight away.
            if (AndPermission.hasPermissions(mContext, scan_permission)) {
                zx_view.startCamera()
                zx_view.startSpotAndShowRect()
            } else {
                // Runtime requests exist only from API 23, so below that this branch does nothing.
                // The answer comes back through onRequestPermissionsResult, which starts the
                // camera itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this@ScanActivity.requestPermissions(scan_permission, 101)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101 && grantResults.isNotEmpty()) {
            // Every entry must be granted. An empty grantResults means the request was
            // interrupted, so nothing happens here and onStart asks again.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                zx_view.startCamera()
                zx_view.startSpotAndShowRect()
            } else {
                // Without the camera the screen cannot scan, so it shows a toast and closes.
                ToastManager.getInstance()
                    .showToast("抱歉，您未授予相机权限")
                finish()
            }
        }
    }

    override fun onStop() {
        try {
            // Errors from the scanner view are printed and swallowed, so the call to super always
            // runs.
            zx_view.stopCamera()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    override fun onDestroy() {
        try {
            zx_view.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 相册选取
     */
    private fun openAlbum() {
        // Allows one image only. Compressed copies are written under the app cache directory.
        MyPictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .compressSavePath(cacheDir.absolutePath)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    try {
                        // Decodes from the original path when the picker supplies one, and from
                        // the compressed copy otherwise. An empty result list throws inside the
                        // try, so nothing is decoded.
                        if (!TextUtils.isEmpty(result[0].realPath)) {
                            zx_view.decodeQRCode(result[0].getRealPath())
                        } else {
                            zx_view.decodeQRCode(result[0].getCompressPath())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onCancel() {}
            })
    }

    override fun onScanQRCodeSuccess(result: String?) {
        try {
            // In webView mode the raw result, even null, is posted over EventBus as
            // EVENT_ROUTER_CALL and the screen closes.
            if (type == "webView") {
                EventBus.getDefault().post(EventMessage("EVENT_ROUTER_CALL",result))
                finish()
            } else if (result != null) {
                // Any text beginning with http, which also covers https, opens in the in-app web
                // view. Anything else gets a toast. Both paths close the screen.
                if (result.startsWith("http") || result.startsWith("https")) {
                    RouterManager.getInstance().openWebViewActivity(result)
                    finish()
                } else {
                    ToastManager.getInstance().showToast("无效二维码")
                    finish()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // Example: a tip of "Scan" becomes "Scan", a newline and the hint when dark. When light
        // returns it is cut back to "Scan" at the hint's index. The contains check stops repeated
        // dark callbacks from appending the hint twice.
        val tipText: String = zx_view.scanBoxView.tipText
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zx_view.scanBoxView.setTipText(tipText + ambientBrightnessTip)
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                val index: Int = tipText.indexOf(ambientBrightnessTip)
                zx_view.scanBoxView.setTipText(tipText.substring(0, index))
            }
        }
    }


    override fun onScanQRCodeOpenCameraError() {
    }

    /**
     * Vibrates for 200 ms, opens a fixed patient page and closes, without inspecting the type or
     * result.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        (getSystemService("vibrator") as Vibrator).vibrate(200)
        RouterManager.getInstance().openWebViewActivity("/patient/mine/doctorV2.html")
        finish()

    }

    /**
     * An error only vibrates, and the screen stays open.
     */
    override fun onError(type: Int, throwable: Throwable?) {
        (getSystemService("vibrator") as Vibrator).vibrate(200)
    }
}
