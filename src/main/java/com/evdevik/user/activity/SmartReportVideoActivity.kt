/*
 * Shows a report's videos in a paged list, with the title tracking the current page. initData
 * requests the list with tag 1, and onSuccess builds the adapter from it and scrolls to a
 * requested video. Each page change requests that video's VideoGoodBean list with tag 2, which is
 * handed to the adapter. Playback follows the lifecycle through the adapter: it resumes in
 * onResume, stops in onStop and is released in onDestroy. A flag taken from a returning result
 * decides what the next resume passes to the adapter.
 */
package com.evdevik.user.activity

import android.content.Intent
import android.view.View

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.VideoGoodBean
import com.evdevik.base.bean.user.VideoListBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.OnPageChangeListener
import com.evdevik.user.R
import com.evdevik.user.adapter.VideoAdapter
import com.evdevik.user.presenter.SmartReportPresenter
import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.activity_report_video.*

@Route(path = "/ModuleUser/SmartReportVideoActivity")
class SmartReportVideoActivity : BaseActivity<SmartReportPresenter>(), IHttpView,OnPageChangeListener {

    // Null until the first list arrives, so the lifecycle calls below do nothing before then.
    private var videoAdapter: VideoAdapter? = null

    // Set from the result of a screen this one started, passed to the adapter once on the next
    // resume, then cleared. onActivityResult runs before onResume, so the value is in place in
    // time.
    private var isVideoStart = false
    private var data: List<VideoListBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_report_video
    }

    override fun getTCName(): String {
        return ""
    }

    // A missing reportId extra becomes the text null through toString.
    override fun initData() =
        mPresenter.getVideoList(intent.getStringExtra("reportId").toString(), 1)

    override fun onDestroy() {
        super.onDestroy()
        videoAdapter?.release()
    }

    override fun onResume() {
        super.onResume()
        videoAdapter?.let {
            it.resume(isVideoStart)
            isVideoStart = false
        }
    }

    override fun onStop() {
        super.onStop()
        videoAdapter?.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            isVideoStart = data.getBooleanExtra("isVideoStart", false)
        }
    }

    override fun initView() {
        DCUtils.onEvent(DCEvent.Report.video, DCEvent.v0000, HashMap<String,String>().apply {
            this["reportId"] = intent.getStringExtra("reportId").toString()
        })
        DisplayUtils.initAfterSetContentView(this, video_title_layout)
        video_back.setOnClickListener {
            finish()
        }

        // The guide shows only on the first visit. The flag is written false as soon as the guide
        // is shown, whether or not it is tapped away.
        if (SPUtils.getBoolean("VIDEO_GUIDE", true)) {
            video_guide.visibility = View.VISIBLE
            video_guide.setOnClickListener {
                video_guide.visibility = View.GONE

            }
            SPUtils.setBoolean("VIDEO_GUIDE", false)
        }
    }


    override fun isChangeHead(): Boolean {
        return false
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // The list is kept in data for the title count and the page lookups in
                // onPageSelected.
                val list = result?.data as List<VideoListBean>
                data = list
                videoAdapter =
                    VideoAdapter(
                        this,this,
                        list,
                        intent.getStringExtra("reportId")
                    )
                    rv_video.adapter = videoAdapter
                // Scrolls to every position whose videoId matches the extra, so with duplicates
                // the last match wins. index counts from 0 alongside forEach.
                if (intent.getStringExtra("videoId")!= null){
                    var index = 0
                    data?.forEach({
                        if (it.videoId == intent.getStringExtra("videoId")){
                            rv_video.scrollToPosition(index)
                        }
                        index ++
                    })
                }
            }
            2 -> {
                // Tag 2 replies carry the VideoGoodBean list for the page requested in
                // onPageSelected.
                videoAdapter?.setGoodBeans(result?.data as MutableList<VideoGoodBean>)
            }
        }
    }

    override fun onError(type: Int, throwable: Throwable?) {

    }

    // itemPosition is treated as 1-based: page 1 shows "1 / size" and reads data[0]. Before the
    // list arrives data is null, so the title shows null and no request is made.
    override fun onPageSelected(itemPosition: Int, itemView: View?) {
        video_title.setText("报告视频 $itemPosition / ${data?.size}")
        var videoId = data?.get(itemPosition-1)?.videoId
        if (videoId != null){
            mPresenter.getVideoGoodList(videoId,2)
        }
    }

}
