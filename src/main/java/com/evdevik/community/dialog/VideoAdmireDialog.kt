/*
 * Bottom dialog for tipping a video with points. setData records and shows the user's balance and
 * enables only the amount chips that the balance exceeds. Tapping an enabled chip makes it the
 * only selected one and stores its amount. Confirm hands that amount to the caller as the tag of
 * the confirm view, passes the view to the listener given in the constructor, then closes the
 * dialog. setData must run after initDialog, because the chips get their click listeners only in
 * setData and the views are null until initDialog finds them.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.manager.ToastManager
import com.evdevik.community.R
import com.base.view.BaseDialog
import com.starfish.event.AutoEventService

/**
 * 赞赏弹框
 */
class VideoAdmireDialog(activity: Activity, onclick: View.OnClickListener) : BaseDialog(activity), View.OnClickListener {

    /**
     * Receives the confirm view, whose tag holds the chosen amount as an Int; it is called only
     * when the balance is not zero and an amount is selected.
     */
    var integralClick = onclick

    private var video_admire_close: ImageView? = null
    private var video_admire_confirm: TextView? = null
    private var video_hx_count: TextView? = null
    private var video_to_hx: TextView? = null
    private var hx_1: TextView? = null
    private var hx_5: TextView? = null
    private var hx_10: TextView? = null
    private var hx_15: TextView? = null
    private var hx_20: TextView? = null
    private var hx_25: TextView? = null

    /**
     * Balance set by setData; it stays 0 until then, which makes confirm show a toast instead of
     * calling out.
     */
    private var myIntegral: Int = 0 //我的积分
    /**
     * Amount of the selected chip. setData presets it to 1 when hx_1 is enabled; otherwise it
     * keeps its earlier value, which is 0 on a fresh dialog.
     */
    private var selectIntegral: Int = 0 //选中的积分


    override fun getLayoutId(): Int {
        return R.layout.dialog_video_admire
    }

    /**
     * The amount chips get no listener here; setData wires them according to the balance.
     */
    override fun initDialog(view: View) {
        dialog?.setGravity(Gravity.BOTTOM)
        video_admire_close = view.findViewById(R.id.video_admire_close)
        video_admire_close?.setOnClickListener(this)
        video_hx_count = view.findViewById(R.id.video_hx_count)
        video_to_hx = view.findViewById(R.id.video_to_hx)
        video_to_hx?.setOnClickListener(this)
        hx_1 = view.findViewById(R.id.hx_1)
        hx_5 = view.findViewById(R.id.hx_5)
        hx_10 = view.findViewById(R.id.hx_10)
        hx_15 = view.findViewById(R.id.hx_15)
        hx_20 = view.findViewById(R.id.hx_20)
        hx_25 = view.findViewById(R.id.hx_25)
        video_admire_confirm = view.findViewById(R.id.video_admire_confirm)
        video_admire_confirm?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        AutoEventService.getInstance().viewClickEvent(v)
        when (v?.id) {
            R.id.video_admire_close -> {
                dismiss()
            }
            // Dismisses first, then opens the points web page through the router, so the dialog
            // does not stay over it.
            R.id.video_to_hx -> {
                dismiss()
                RouterManager.getInstance().openWebViewActivity("/patient/app/mine/integral.html");
            }
            // Each chip branch selects its own view and clears the other five, keeping exactly one
            // chip selected, then stores that chip's amount.
            R.id.hx_1 -> {
                hx_1?.isSelected = true
                hx_5?.isSelected = false
                hx_10?.isSelected = false
                hx_15?.isSelected = false
                hx_20?.isSelected = false
                hx_25?.isSelected = false
                selectIntegral = 1
            }
            R.id.hx_5 -> {
                hx_5?.isSelected = true
                hx_1?.isSelected = false
                hx_10?.isSelected = false
                hx_15?.isSelected = false
                hx_20?.isSelected = false
                hx_25?.isSelected = false
                selectIntegral = 5
            }
            R.id.hx_10 -> {
                hx_10?.isSelected = true
                hx_5?.isSelected = false
                hx_1?.isSelected = false
                hx_15?.isSelected = false
                hx_20?.isSelected = false
                hx_25?.isSelected = false
                selectIntegral = 10
            }
            R.id.hx_15 -> {
                hx_15?.isSelected = true
                hx_5?.isSelected = false
                hx_10?.isSelected = false
                hx_1?.isSelected = false
                hx_20?.isSelected = false
                hx_25?.isSelected = false
                selectIntegral = 15
            }
            R.id.hx_20 -> {
                hx_20?.isSelected = true
                hx_5?.isSelected = false
                hx_10?.isSelected = false
                hx_15?.isSelected = false
                hx_1?.isSelected = false
                hx_25?.isSelected = false
                selectIntegral = 20
            }
            R.id.hx_25 -> {
                hx_25?.isSelected = true
                hx_5?.isSelected = false
                hx_10?.isSelected = false
                hx_15?.isSelected = false
                hx_20?.isSelected = false
                hx_1?.isSelected = false
                selectIntegral = 25
            }
            // A zero balance or no selected amount is refused here. The amount is put in the tag of the confirm
            // view before the listener runs, because the listener receives nothing but the view.
            R.id.video_admire_confirm -> {
                if (myIntegral == 0 || selectIntegral == 0) {
                    ToastManager.getInstance().showToast("积分不足")
                } else {
                    v?.tag = selectIntegral
                    integralClick.onClick(v)
                    dismiss()
                }
            }

        }
    }

    /**
     * A chip is enabled only when the balance is strictly greater than its amount; otherwise it
     * gets the greyed background and no listener. Example: a balance of 10 enables hx_1 and hx_5,
     * while hx_10 through hx_25 are greyed; a balance of 1 greys all six.
     */
    fun setData(integral: Int) {
        myIntegral = integral
        video_hx_count?.setText("剩余海星：$myIntegral")
        // When enabled, hx_1 is preselected with amount 1, so confirming without touching a chip
        // sends 1.
        if (myIntegral > 1) {
            hx_1?.setOnClickListener(this)
            hx_1?.isSelected = true
            selectIntegral = 1
        } else {
            hx_1?.setBackgroundResource(R.drawable.shape_r8_ccccc_select)
        }
        if (myIntegral > 5) {
            hx_5?.setOnClickListener(this)
        } else {
            hx_5?.setBackgroundResource(R.drawable.shape_r8_ccccc_select)
        }
        if (myIntegral > 10) {
            hx_10?.setOnClickListener(this)
        } else {
            hx_10?.setBackgroundResource(R.drawable.shape_r8_ccccc_select)
        }
        if (myIntegral > 15) {
            hx_15?.setOnClickListener(this)
        } else {
            hx_15?.setBackgroundResource(R.drawable.shape_r8_ccccc_select)
        }
        if (myIntegral > 20) {
            hx_20?.setOnClickListener(this)
        } else {
            hx_20?.setBackgroundResource(R.drawable.shape_r8_ccccc_select)
        }
        if (myIntegral > 25) {
            hx_25?.setOnClickListener(this)
        } else {
            hx_25?.setBackgroundResource(R.drawable.shape_r8_ccccc_select)
        }
    }
}
