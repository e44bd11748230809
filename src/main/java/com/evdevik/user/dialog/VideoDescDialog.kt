/*
 * Shows a full-screen overlay with a video's title and description, plus buttons for full-screen
 * playback, sharing and, when goods exist, a goods list. initDialog looks up the views and makes
 * taps on the overlay or the description label close it. showDialog then fills in the text, shows
 * the dialog and attaches the button actions, each of which dismisses the overlay before it acts.
 * The goods list and reportId given to the constructor are shared by the share and goods actions.
 */
package com.evdevik.user.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import com.evdevik.base.bean.user.VideoGoodBean
import com.evdevik.base.bean.user.VideoListBean
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.manager.WxHelper
import com.evdevik.base.util.DisplayUtils
import com.evdevik.user.R
import com.evdevik.user.activity.VideoFullScreenActivity

class VideoDescDialog(activity: Activity, var goodBeans: List<VideoGoodBean>?, var reportId: String) : BaseDialog(activity) {

    private var item_video_title_show: TextView? = null
    private var item_video_desc_show_scroll: ScrollView? = null
    private var item_video_desc_show: TextView? = null
    private var video_shop: ImageButton? = null
    private var video_share: ImageButton? = null
    private var video_full: ImageButton? = null
    private var item_show_desc: TextView? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_video_desc
    }

    override fun initDialog(dialogView: View) {
        dialog?.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        item_video_title_show = dialogView.findViewById(R.id.item_video_title_show)
        item_video_desc_show_scroll = dialogView.findViewById(R.id.item_video_desc_show_scroll)
        item_video_desc_show = dialogView.findViewById(R.id.item_video_desc_show)
        video_shop = dialogView.findViewById(R.id.video_shop)
        video_share = dialogView.findViewById(R.id.video_share)
        video_full = dialogView.findViewById(R.id.video_full)
        item_show_desc = dialogView.findViewById(R.id.item_show_desc)
        item_show_desc?.setOnClickListener {
            dialog?.dismiss()
        }
        val layout: View = dialogView.findViewById(R.id.item_video_desc_layout)
        layout.setOnClickListener {
            dialog?.dismiss()
        }
    }

    fun showDialog(listener: DialogInterface.OnDismissListener, videoData: VideoListBean, isPlay: Boolean, visibility: Int) {
        item_video_title_show?.text = videoData.title
        item_video_desc_show?.text = videoData.videoDesc
        // Descriptions longer than 200 characters get a fixed 330dp scroll area. Shorter ones keep
        // the height from the layout, but a height already set by an earlier call stays in place.
        if (videoData.videoDesc.length > 200) {
            val layoutParams = item_video_desc_show_scroll?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = DisplayUtils.dp2px(330F)
            }
            item_video_desc_show_scroll?.layoutParams = layoutParams
        }
        dialog?.show()
        // These handlers capture this call's videoData, so each showDialog call replaces the
        // handlers from the previous call.
        video_full?.setOnClickListener {
            dialog?.dismiss()
            activity?.let {
                VideoFullScreenActivity.start(videoData.videoUrl, videoData.backgroundUrl, isPlay, it)
            }
        }
        video_share?.setOnClickListener {
            dialog?.dismiss()
            //数据埋点
            DCUtils.onEvent(DCEvent.Report.video, DCEvent.v0006, hashMapOf<String, Any>(Pair("videoId", videoData.videoId), Pair("reportId", reportId)))
            // The analytics event is recorded before sharing. The mini-program path carries both
            // ids as query parameters: videoId v1 with reportId r9 gives
            // /packages/video/report-detail/index?videoId=v1&reportId=r9.
            WxHelper.getInstance().shareMini(
                    activity,
                    videoData.videoUrl,
                    videoData.sharePicUrl,
                    videoData.title,
                    "",
                    "wx_mini",
                    "/packages/video/report-detail/index?videoId=" + videoData.videoId + "&reportId=" + reportId,
                    "MINI_PROGRAM_ORIGINAL_ID",
                    null
            )
        }

        // The caller's dismiss listener runs for every dismissal, including those triggered by the
        // full-screen, share and shop buttons.
        dialog?.setOnDismissListener(listener)
        //显示购物车
        if (goodBeans != null && goodBeans!!.isNotEmpty()) {
            // The caller's visibility is applied only when goods are present. Otherwise the shop
            // button's visibility and click handler are left as they were.
            if (video_shop != null) {
                video_shop?.visibility = visibility
            }
            video_shop?.setOnClickListener {
                dialog?.dismiss()
                activity?.let {
                    // Opens the goods dialog with this video's id, the shared reportId and the
                    // constructor's goods list, after the overlay has been dismissed.
                    VideoGoodDialog(it, goodBeans!!, videoData.videoId, reportId)
                            .showDialog()
                }
            }
        }
    }


}
