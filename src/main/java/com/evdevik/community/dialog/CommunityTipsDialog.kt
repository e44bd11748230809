/*
 * A three-step overlay of community tip images that the user taps through. Each tap hides the
 * current image and reveals the next, going from plaza to channel to focus, and tapping the last
 * one closes the dialog. Every click is first reported to AutoEventService.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.community.R
import com.base.view.BaseDialog
import com.starfish.event.AutoEventService

/**
 * @Description: 社区弹窗
 */

class CommunityTipsDialog(activity: Activity) : BaseDialog(activity), View.OnClickListener {
    /**
     * These fields are null until initDialog looks the views up, which is why onClick uses
     * null-safe calls.
     */
    private var plaza_tips: ImageView? = null
    private var channel_tips: ImageView? = null
    private var focus_tips: ImageView? = null


    override fun getLayoutId(): Int = R.layout.dialog_community_tips

    override fun initDialog(view: View) {
        plaza_tips = view.findViewById(R.id.plaza_tips)
        channel_tips = view.findViewById(R.id.channel_tips)
        focus_tips = view.findViewById(R.id.focus_tips)
        plaza_tips?.setOnClickListener(this)
        channel_tips?.setOnClickListener(this)
        focus_tips?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        AutoEventService.getInstance().viewClickEvent(v)
        // Dispatch is by view id, so only views whose listener is this dialog reach these
        // branches.
        when (v?.id) {
            R.id.plaza_tips -> {
                plaza_tips?.visibility = View.GONE
                channel_tips?.visibility = View.VISIBLE
            }
            R.id.channel_tips -> {
                channel_tips?.visibility = View.GONE
                focus_tips?.visibility = View.VISIBLE

            }
            R.id.focus_tips -> dismiss()

            // Logs a community-home event, then opens the community search web page with the local
            // navigation bar hidden.
            R.id.ll_search -> {
                DCUtils.onEvent(DCEvent.Community.home, DCEvent.v0004)
                RouterManager.getInstance().openWebViewActivity("/patient/home/search.html#/community?hideLocalNavBar=true")
            }
        }
    }

}
