/*
 * Shows a bottom-anchored dialog with two text lines describing a video's location and a close
 * icon that dismisses it. setData fills in the two lines. The views are looked up in initDialog,
 * so until that has run they are null and setData changes nothing on screen.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evdevik.community.R
import com.base.view.BaseDialog
import com.starfish.event.AutoEventService

class VideoAddressDialog(activity: Activity) : BaseDialog(activity), View.OnClickListener {
    private var video_address_close: ImageView? = null
    private var video_location_address: TextView? = null
    private var video_location_address_desc:TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_address
    }

    /**
     * Anchors the dialog to the bottom of the screen and wires only the close icon; the two text
     * views take no clicks.
     */
    override fun initDialog(view: View) {
        dialog?.setGravity(Gravity.BOTTOM)
        video_address_close = view.findViewById(R.id.video_address_close)
        video_location_address = view.findViewById(R.id.video_location_address)
        video_location_address_desc = view.findViewById(R.id.video_location_address_desc)
        video_address_close?.setOnClickListener(this)
    }

    /**
     * Every click is first reported to AutoEventService, then matched by view id.
     */
    override fun onClick(v: View?) {
        AutoEventService.getInstance().viewClickEvent(v)
        when (v?.id) {
            R.id.video_address_close -> {
                dismiss()
            }
        }
    }

    /**
     * Both lines are overwritten on every call, so the last call wins.
     */
    fun setData(address: String,addressDesc:String) {
        video_location_address?.setText(address)
        video_location_address_desc?.setText(addressDesc)
    }
}
