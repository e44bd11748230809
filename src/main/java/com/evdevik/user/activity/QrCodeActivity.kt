/*
 * Shows the user's avatar, name, phone and a QR code for a URL fetched from the server. initData
 * requests the URL with tag 1, and onSuccess passes it to createQrView. That method encodes a
 * bitmap with a logo on an io thread and sets it on the main thread. The URL is fetched again on
 * pull-to-refresh and by a timer every minute, and the timer is cancelled in onDestroy.
 */
package com.evdevik.user.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.Timer
import java.util.TimerTask

import rx.Observable
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_qr_code.*

class QrCodeActivity : BaseActivity<UserPresenter>(), IHttpView {
    private var timer: Timer? = null

    override fun getLayoutId(): Int = R.layout.activity_qr_code

    override fun initView() {
        title_view.setTitle("我的二维码")
        // Only pull-to-refresh is enabled, and it simply re-runs initData.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            initData()
        }

        ImageUtils.loadImageWithCircle(this, UserManager.getInstance().userHead, findViewById(R.id.iv_head))
        findViewById<TextView>(R.id.tv_name).text = UserManager.getInstance().userName
        findViewById<TextView>(R.id.tv_phone).text = UserManager.getInstance().phone

        // The first run is 60 seconds after setup, then every 60 seconds. The task calls initData
        // on the timer's own thread.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                initData()
            }
        }, 60 * 1000, 60 * 1000)
    }

    override fun getTCName(): String = ""

    override fun initData() {
        mPresenter.getQrCode(1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Ends the pull-to-refresh indicator once tag 1 returns successfully.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                val data = result?.data as JSONObject?
                data?.apply {
                    // The QR content is the "qrUrl" field of the JSONObject reply.
                    val url: String = data.getString("qrUrl")
                    createQrView(url)
                }
            }
        }
    }

    /**
     * Failures only end the pull-to-refresh indicator, and the last QR image stays in place.
     */
    override fun onError(type: Int, e: Throwable?) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()

    }

    private fun createQrView(url: String) {
        // The view is a square of screen width minus 90dp. For example, a 1080 px screen at
        // density 3 gives 1080 − 270 = 810 px.
        val qrWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(90f)
        findViewById<ImageView>(R.id.iv_qr).layoutParams.width = qrWidth
        findViewById<ImageView>(R.id.iv_qr).layoutParams.height = qrWidth

        // Encoding runs on Schedulers.io and the bitmap is delivered on the main thread. The
        // bitmap is encoded at 150dp in pixels in black with the app logo, then scaled to fit the
        // view.
        Observable.create<Bitmap> {
            try {
                val logo = BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.icon_logo)
                val logoHeight = BGAQRCodeUtil.dp2px(applicationContext, 150f)
                val qrBitmap = QRCodeEncoder.syncEncodeQRCode(url, logoHeight, Color.parseColor("#000000"), logo)
                it.onNext(qrBitmap)
                it.onCompleted()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Bitmap> {
                    // A null bitmap is skipped. Errors from setting the image are printed and
                    // swallowed.
                    override fun onNext(t: Bitmap?) {
                        t?.run {
                            try {
                                findViewById<ImageView>(R.id.iv_qr).setImageBitmap(this)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the minute-by-minute refetches once the screen is destroyed.
        timer?.cancel()
        timer = null
    }
}
