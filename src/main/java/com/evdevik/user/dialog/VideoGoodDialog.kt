/*
 * Shows a list of video goods in a dialog and records an analytics event each time it is shown.
 * initDialog finds the list, gives it a vertical layout manager and makes the close button and the
 * item_video_good_layout view dismiss the dialog. showDialog then logs the video and report ids,
 * binds a new VideoGoodAdapter built from the current goodBeans, and shows the dialog.
 */
package com.evdevik.user.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.bean.user.VideoGoodBean
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.VideoGoodAdapter

class VideoGoodDialog(activity: Activity, var goodBeans: List<VideoGoodBean>, var videoId: String, var reportId: String) : BaseDialog(activity) {

    /**
     * Set only by initDialog; until then it is null and showDialog shows the dialog with no
     * adapter bound.
     */
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_good
    }

    override fun initDialog(view: View) {
        dialog?.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.findViewById<View>(R.id.video_good_close).setOnClickListener { dialog?.dismiss() }
        recyclerView = view.findViewById<RecyclerView>(R.id.video_good_list)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        view.findViewById<View>(R.id.item_video_good_layout).setOnClickListener { dialog?.dismiss() }
    }

    fun showDialog() {
        val map = HashMap<String, String>()
        map["videoId"] = videoId
        map["reportId"] = reportId
        DCUtils.onEvent(DCEvent.Report.video, DCEvent.v0004,map)
        recyclerView?.let {
            // A fresh adapter is built on every show, so a new goodBeans list assigned between
            // shows is picked up the next time.
            val adapter = VideoGoodAdapter(activity,goodBeans,reportId,videoId)
            it.adapter = adapter
        }
        dialog?.show()
    }
}
