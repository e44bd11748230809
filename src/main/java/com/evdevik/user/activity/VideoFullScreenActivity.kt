/*
 * Plays one report video full screen in a MyJzvdStd player, looping, with the poster image shown
 * until it starts; it starts at once when the caller's video was playing. Leaving (back, or the
 * player's back or shrink button) returns "isVideoStart", whether the video was playing, to the
 * caller, which started this screen for a result with request code 1002.
 */
package com.evdevik.user.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.view.MyJzvdStd
import com.evdevik.user.R
import com.bumptech.glide.Glide
import cn.jzvd.Jzvd

class VideoFullScreenActivity : SimpleBaseActivity() {

    private var jzvdStd: MyJzvdStd? = null

    companion object {
        fun start(videoUrl: String?, backgroundUrl: String?, isPlay: Boolean, activity: Activity) {
            val intent = Intent(activity, VideoFullScreenActivity::class.java)
            intent.putExtra("videoUrl", videoUrl)
            intent.putExtra("backgroundUrl", backgroundUrl)
            intent.putExtra("isPlay", isPlay)
            activity.startActivityForResult(intent, 1002)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_video_full_screen

    override fun getTCName(): String = ""

    override fun isChangeHead(): Boolean = false

    override fun initView() {
        jzvdStd = findViewById(R.id.jz_video)
        jzvdStd?.setUp(intent.getStringExtra("videoUrl"), "")
        jzvdStd?.setAutoStart(true)
        jzvdStd?.gotoFullscreen()
        jzvdStd?.jzDataSource?.looping = true
        jzvdStd?.posterImageView?.let {
            Glide.with(this).load(intent.getStringExtra("backgroundUrl")).into(it)
        }
        val backListener = View.OnClickListener { back() }
        jzvdStd?.backButton?.setOnClickListener(backListener)
        jzvdStd?.fullscreenButton?.setOnClickListener(backListener)
        if (intent.getBooleanExtra("isPlay", false)) {
            jzvdStd?.startVideo()
        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        back()
    }

    override fun onDestroy() {
        super.onDestroy()
        jzvdStd?.reset()
        jzvdStd = null
    }

    private fun back() {
        val intent = Intent()
        intent.putExtra("isVideoStart", jzvdStd?.state == Jzvd.STATE_PLAYING)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
