/*
 * Shows a bottom-sheet of report reasons for one video diary. initDialog wires each reason row and
 * the close icon to onClick. Each reason opens the diaryReport scheme with its own reportIndex,
 * plus the title and id of the video given to setData. The video is read only when a row is
 * clicked, so setData may come before or after the dialog is built, but it must come before a tap.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evdevik.base.bean.CommunityVideoListBean
import com.evdevik.base.util.SchemeUtils
import com.evdevik.community.R
import com.base.view.BaseDialog
import com.base.view.CustomDialog
import com.starfish.event.AutoEventService

/**
 * 视频举报界面
 */
class VideoTipOffDialog(activity: Activity): BaseDialog(activity), View.OnClickListener {

    private var video_tipoff_ad: RelativeLayout? = null
    private var video_tipoff_tort: RelativeLayout? = null
    private var video_tipoff_laws: RelativeLayout? = null
    private var video_tipoff_rumour: RelativeLayout? = null
    private var video_tipoff_indecency: RelativeLayout? = null
    private var video_tipoff_other: RelativeLayout? = null
    private var video_tip_off_close: ImageView? = null

    /**
     * Stored by setData and null until then; onClick reads diaryTitle and diaryId from it.
     */
    private var video:CommunityVideoListBean? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_tipoff
    }

    override fun initDialog(view: View) {

        // Anchors the sheet to the bottom of the screen; a null dialog keeps the default
        // placement.
        var dialog:CustomDialog? = this.dialog
        if (dialog != null) {
            dialog.setGravity(Gravity.BOTTOM)
        }
        // Each lookup is null-checked before wiring, so a row absent from the layout is simply
        // inactive.
        video_tipoff_ad = view.findViewById<RelativeLayout>(R.id.video_tipoff_ad)
        video_tip_off_close = view.findViewById<ImageView>(R.id.video_tip_off_close)
        video_tipoff_tort = view.findViewById<RelativeLayout>(R.id.video_tipoff_tort)
        if (video_tipoff_tort != null) {
            video_tipoff_tort!!.setOnClickListener(this)
        }
        if (video_tipoff_ad != null) {
            video_tipoff_ad!!.setOnClickListener(this)
        }
        if (video_tip_off_close != null) {
            video_tip_off_close!!.setOnClickListener(this)
        }
        video_tipoff_laws = view.findViewById<RelativeLayout>(R.id.video_tipoff_laws)
        if (video_tipoff_laws != null) {
            video_tipoff_laws!!.setOnClickListener(this)
        }
        video_tipoff_rumour = view.findViewById<RelativeLayout>(R.id.video_tipoff_rumour)
        if (video_tipoff_rumour != null) {
            video_tipoff_rumour!!.setOnClickListener(this)
        }
        video_tipoff_indecency = view.findViewById(R.id.video_tipoff_indecency)
        if (video_tipoff_indecency != null) {
            video_tipoff_indecency!!.setOnClickListener(this)
        }
        video_tipoff_other = view.findViewById(R.id.video_tipoff_other)
        if (video_tipoff_other != null) {
            video_tipoff_other!!.setOnClickListener(this)
        }
    }
    override fun onClick(view: View?) {
        // Logs the click to the auto-event tracker before the id is checked; a null view or id
        // falls through every branch.
        AutoEventService.getInstance().viewClickEvent(view)
        var id:Int? = view?.id
        if (id != null && id == R.id.video_tip_off_close) {
            dismiss()
        }
        else if (id != null && id == R.id.video_tipoff_ad) {
            // reportIndex gives the chosen reason by row: ad 0, tort 1, laws 2, rumour 3,
            // indecency 4, other 5. Example: a video with id 7 and title T yields
            // "diaryReport?reportType=diary&reportIndex=0&targetTitle=T&targetId=7".
            SchemeUtils.startIntent(activity,"diaryReport?reportType=diary&reportIndex=0" + "&targetTitle=" + Uri.encode(video?.diaryTitle) + "&targetId=" + video?.diaryId)
            dismiss()
        }
        else if (id != null && id == R.id.video_tipoff_tort) {
            SchemeUtils.startIntent(activity,"diaryReport?reportType=diary&reportIndex=1" + "&targetTitle=" + Uri.encode(video?.diaryTitle) + "&targetId=" + video?.diaryId)
            // The sheet is dismissed after the report screen is launched, so it is closed by the
            // time the user comes back.
            dismiss()
        }
        else if (id != null && id == R.id.video_tipoff_laws) {
            SchemeUtils.startIntent(activity,"diaryReport?reportType=diary&reportIndex=2" + "&targetTitle=" + Uri.encode(video?.diaryTitle) + "&targetId=" + video?.diaryId)
            dismiss()
        }
        else if (id != null && id == R.id.video_tipoff_rumour) {
            SchemeUtils.startIntent(activity,"diaryReport?reportType=diary&reportIndex=3" + "&targetTitle=" + Uri.encode(video?.diaryTitle) + "&targetId=" + video?.diaryId)
            dismiss()
        }
        else if (id != null && id == R.id.video_tipoff_indecency) {
            SchemeUtils.startIntent(activity,"diaryReport?reportType=diary&reportIndex=4" + "&targetTitle=" + Uri.encode(video?.diaryTitle) + "&targetId=" + video?.diaryId)
            dismiss()
        }
        else if (id != null && id == R.id.video_tipoff_other) {
            SchemeUtils.startIntent(activity,"diaryReport?reportType=diary&reportIndex=5" + "&targetTitle=" + Uri.encode(video?.diaryTitle) + "&targetId=" + video?.diaryId)
            dismiss()
        }
    }

    /**
     * Only stores the reference and touches no views, so it is valid to call before the dialog is
     * shown.
     */
    fun setData(video: CommunityVideoListBean) {
        this.video = video
    }
}
