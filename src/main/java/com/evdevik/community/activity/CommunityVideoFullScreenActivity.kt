/*
 * Plays one video full screen in a MyJzvdStd player and hands the playback state back to the
 * caller when it closes. `start` packs the title, URL, cover, play flag, position and diaryId into
 * the intent. `initView` reads them back to set up the player, add a close button and a title
 * overlay, seek to the given position and attach listeners that log play, pause and replay events.
 * `TimeRunnable` ticks once a second to add to the shared play-time and max-progress counters on
 * `CommunityVideoAdapter`, which the replay event reads. The network receiver is registered in
 * `onResume` and unregistered in `onPause`.
 */
package com.evdevik.community.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.NetworkReceiver
import com.evdevik.base.view.MyJzvdStd
import com.evdevik.community.R
import com.evdevik.community.adapter.CommunityVideoAdapter
import com.bumptech.glide.Glide
import cn.jzvd.Jzvd

class CommunityVideoFullScreenActivity : SimpleBaseActivity() {
    override fun getTCName(): String = ""

    override fun isChangeHead(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_community_video_full_screen


    private var networkReceiver: NetworkReceiver?=null
    private var jzvdStd: MyJzvdStd? = null
    private var disView: ImageView? = null
    private var titleView: View? = null
    private var diaryId: String = ""
    /**
     * Handler() binds to the looper of the thread that builds the activity, so `TimeRunnable` runs
     * on the UI thread alongside the player callbacks.
     */
    private var handler = Handler()
    private var timeRun = TimeRunnable()

    companion object {
        // Opens the screen with `startActivityForResult`, so the caller gets `isVideoStart`, and
        // possibly `currentPosition`, back in its result callback under request code 1002.
        fun start(
                title: String,
                url: String,
                imageUrl: String,
                isStart: Boolean,
                currentPosition: Long,
                diaryId: String,
                activity: Activity
        ) {
            val intent = Intent(activity, CommunityVideoFullScreenActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("isStart", isStart)
            intent.putExtra("diaryId", diaryId)
            intent.putExtra("title", title)
            intent.putExtra("imageUrl", imageUrl)
            intent.putExtra("currentPosition", currentPosition)
            activity.startActivityForResult(intent, 1002)
        }
    }

    /**
     * Resets the player and removes the pending tick. Nulling `jzvdStd` also stops `TimeRunnable`
     * from rescheduling itself if a tick is already running.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (jzvdStd != null) {
            jzvdStd!!.reset()
        }
        jzvdStd = null
        handler.removeCallbacks(timeRun)
    }

    /**
     * The system back path returns only the `isVideoStart` flag (true when the player state equals
     * 5). The close and back buttons in `initView` also add `currentPosition`.
     */
    override fun onBackPressed() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putBoolean(
                "isVideoStart",
                jzvdStd != null && jzvdStd!!.state == Jzvd.STATE_PLAYING
        )
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun finish() {
        super.finish()
    }

    override fun initData() {

    }

    override fun initView() {
        jzvdStd = findViewById(R.id.jz_video)
        jzvdStd?.setUp(intent.getStringExtra("url"), "")
        jzvdStd?.setAutoStart(true)
        jzvdStd?.gotoFullscreen()
        jzvdStd?.fullscreenButton?.setOnClickListener { finish() }
        jzvdStd?.backButton?.visibility = View.GONE
        jzvdStd?.screen = Jzvd.SCREEN_FULLSCREEN
        jzvdStd?.fullscreenButton?.visibility = View.GONE
        //准备封面
        jzvdStd?.posterImageView?.let {
            Glide.with(mContext).load(intent.getStringExtra("imageUrl")).into(it)
        }
        //设置循环播放
        jzvdStd?.jzDataSource?.looping = true
        // Starts playback at once only when the caller passed `isStart`; otherwise the poster
        // image stays shown.
        if (intent.getBooleanExtra("isStart", false)) {
            jzvdStd?.startVideo()
        }
        disView = ImageView(this)
        disView?.setImageResource(R.mipmap.community_video_dis)

        //改surface_container布局
        val container = findViewById<View>(R.id.surface_container)
        // The cast needs `surface_container` to sit inside a RelativeLayout, or it throws
        // ClassCastException. The 33dp side margins inset the video from both edges.
        val containerParams = container.layoutParams as RelativeLayout.LayoutParams
        containerParams.setMargins(DisplayUtils.dp2px(33f),0,DisplayUtils.dp2px(33f),0)
        container.layoutParams=containerParams
        // Treats the player's first child as the RelativeLayout that holds its controls; the close
        // button and title overlay are added to it.
        val rootContainer = jzvdStd?.getChildAt(0) as RelativeLayout
        val dislayoutParams = RelativeLayout.LayoutParams(DisplayUtils.dp2px(32f), DisplayUtils.dp2px(32f))
        //添加退出全屏的按钮
        rootContainer.addView(disView, dislayoutParams)
        // The rules are added after `addView`, but they go onto the same params object.
        // `setLayoutParams` below then triggers the relayout that pins the button 30dp above the
        // bottom-right corner.
        dislayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1)
        dislayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
        dislayoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(30f))
        disView?.setLayoutParams(dislayoutParams)

        disView?.visibility = View.GONE
        // Returns the playing flag and the current position so the caller can resume from the same
        // point.
        disView?.setOnClickListener{
            val intent = Intent()
            val bundle = Bundle()
            bundle.putBoolean(
                    "isVideoStart",
                    jzvdStd != null && jzvdStd!!.state == Jzvd.STATE_PLAYING
            )
            jzvdStd?.let { bundle.putLong("currentPosition",it.currentPositionWhenPlaying) }
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        //添加视频标题布局
        val rootContainerParams:  FrameLayout.LayoutParams = rootContainer.layoutParams as FrameLayout.LayoutParams
        rootContainerParams.setMargins(DisplayUtils.dp2px(33f),0,DisplayUtils.dp2px(33f),0)
        rootContainer.layoutParams=rootContainerParams

        val inflater = LayoutInflater.from(this)
        titleView = inflater.inflate(R.layout.view_full_video_title,rootContainer,false);
        titleView?.findViewById<TextView>(R.id.video_full_title)?.text=intent.getStringExtra("title")
        titleView?.findViewById<ImageView>(R.id.view_full_back)?.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putBoolean(
                    "isVideoStart",
                    jzvdStd != null && jzvdStd!!.state == Jzvd.STATE_PLAYING
            )
            jzvdStd?.let { bundle.putLong("currentPosition",it.currentPositionWhenPlaying) }
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Hidden at first; the controls listener below shows it together with the start button.
        titleView?.visibility = View.GONE

        rootContainer.addView(titleView);

        // Lifts the bottom control bar by the same 30dp used for the close button's bottom margin.
        jzvdStd?.bottomContainer?.layoutParams.let {
            val bottomParams = it as RelativeLayout.LayoutParams
            bottomParams.setMargins(0,0,0,DisplayUtils.dp2px(30f))
            jzvdStd?.bottomContainer?.layoutParams=bottomParams
        }



        jzvdStd?.setOnControlsChangeListener(object : MyJzvdStd.OnControlsChangeListener {
            // The title overlay and the close button copy the start button's visibility, so they
            // appear and hide with the player's controls. The time display is shown only while
            // that button is visible.
            override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, posterImg: Int, bottomPro: Int, retryLayout: Int) {
                if (titleView != null) {
                    titleView?.visibility = startBtn
                }
                 if (disView != null) {
                    disView?.visibility = startBtn
                }
                jzvdStd?.showTime(startBtn == View.VISIBLE)
            }

        })

        jzvdStd?.setOnProgressChangeListener(object : MyJzvdStd.OnProgressChangeListener {
            // The time layout is visible only between `start` and `end` of a progress change
            // reported by the player.
            override fun start() {
                jzvdStd?.time_layout?.visibility = View.VISIBLE
            }

            override fun end() {
                jzvdStd?.time_layout?.visibility = View.GONE
            }
        })

        // 设置视频调整的进度
        jzvdStd?.seekToInAdvance = intent.getLongExtra("currentPosition", 0)

        //播放状态埋点
        jzvdStd?.setOnVideoStateChangeListener(object : MyJzvdStd.OnVideoStateChangeListener{
            override fun onStateReplay() {
                // Reads the shared counters that `TimeRunnable` fills. `maxPlayRatio` is divided
                // by 100f, so a stored 45 is sent as 0.45.
                DCUtils.onEvent("001800010002", hashMapOf("diaryId" to diaryId,
                        "cumPlayTime" to CommunityVideoAdapter.duration.get(),
                        "maxPlayRatio" to CommunityVideoAdapter.maxPlayRatio.get() / 100f
                ))
            }

            override fun onStatePlaying() {
                // The player's `progress` is scaled the same way; for example, 80 becomes 0.8.
                DCUtils.onEvent("001800010001", hashMapOf("diaryId" to diaryId,
                        "currentPlayRatio" to jzvdStd!!.progress/100f))
            }

            override fun onStatePause() {
                DCUtils.onEvent("001800010003", hashMapOf("diaryId" to diaryId,
                        "currentPlayRatio" to jzvdStd!!.progress/100f))
            }
        })

        // `getStringExtra` returns null when the extra is absent, and then `diaryId` keeps its
        // empty default. The listeners above read the field when they fire, so they see the value
        // set here.
        if (intent.getStringExtra("diaryId") != null) {
            diaryId = intent.getStringExtra("diaryId").toString()
        }
        // The first tick comes one second after setup, and each tick then reposts itself.
        handler.postDelayed(timeRun, 1000) //给ui线程加入一个runnable

        networkReceiver = NetworkReceiver()

    }

    override fun onPause() {
        super.onPause()
        // Balances the registration in `onResume`, so the receiver is registered only while the
        // screen is in the foreground.
        unregisterReceiver(networkReceiver)
    }

    override fun onResume() {
        super.onResume()
        var filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, filter)
    }

    private inner class TimeRunnable : Runnable {
        override fun run() {
            // Adds 1000 ms to the shared play time only while the media reports that it is
            // playing. For example, three ticks while playing and two while paused add 3000.
            if (jzvdStd?.mediaInterface != null) {
                if (jzvdStd?.mediaInterface?.isPlaying == true) {
                    CommunityVideoAdapter.duration.getAndAdd(1000)
                }
            }
            if (jzvdStd != null) {
                // Keeps the highest progress seen so far; for example, if the stored max is 40 and
                // progress reads 55, it becomes 55, and a later 30 leaves it at 55.
                if (jzvdStd!!.progress > CommunityVideoAdapter.maxPlayRatio.get()) {
                    CommunityVideoAdapter.maxPlayRatio.set(jzvdStd!!.progress)
                }

                // Reschedules only while the player exists, so the loop ends once `onDestroy`
                // clears `jzvdStd`.
                handler.postDelayed(this, 1000);
            }

        }


    }
}
