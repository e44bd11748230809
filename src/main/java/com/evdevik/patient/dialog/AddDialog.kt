/*
 * Shows a full-screen sheet over a blurred copy of the current screen, offering two entries: one
 * for a new diary and one for a record. initDialog snapshots the activity's decor view, blurs it
 * and uses the result as the window background. It frees the snapshot at once, while the blurred
 * bitmap lives until the dialog is dismissed. Each entry logs a DCUtils event before routing
 * elsewhere.
 */
package com.evdevik.patient.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpCommunityServiceManager
import com.evdevik.base.util.BitmapUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.patient.R

class AddDialog(activity: Activity) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_main_add

    private var blurBg: Bitmap? = null

    override fun initDialog(view: View) {
        // A dim amount of 0 stops the window from darkening the blurred background.
        dialog?.setWidthHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)?.setDimAmount(0f)

        dialog?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        val bitmapByView = BitmapUtils.getBitmapByView(activity?.window?.decorView)

        blurBg = BitmapUtils.blur(activity, bitmapByView)
        dialog?.window?.setBackgroundDrawable(BitmapDrawable(activity?.resources, blurBg))
        dialog?.window?.setGravity(Gravity.BOTTOM)

        // Only the blurred copy is used after this point, so the raw snapshot is recycled here.
        bitmapByView.recycle()
        dialog?.setOnDismissListener {
            blurBg?.let {
                // The isRecycled check stops a second dismiss from recycling the bitmap twice.
                if (!blurBg!!.isRecycled) {
                    blurBg?.recycle()
                }
            }
        }

        val clContent = view.findViewById<View>(R.id.cl_content)
        val rlClose = view.findViewById<View>(R.id.rl_close)
        val llCommunity = view.findViewById<View>(R.id.ll_community)
        val llRecord = view.findViewById<View>(R.id.ll_record)

        // Each view gets its own loaded Animation because one instance keeps its own timing state,
        // and the 250 ms duration replaces the resource's value.
        var animation: Animation? = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_main_add)
        animation?.duration = 250
        llCommunity.animation = animation

        animation = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_main_add)
        animation?.duration = 250
        llRecord.animation = animation

        clContent.setOnClickListener { dismiss() }
        rlClose.setOnClickListener { dismiss() }


        llCommunity.setOnClickListener {
            DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0008)
            // The sheet stays open until the diary id comes back. On success the id goes into the
            // diaryEdit scheme with editType add. onError does nothing, so a failed request leaves
            // the dialog showing.
            HttpCommunityServiceManager.getInstance().getDiaryId(1, object : IHttpView {
                override fun onSuccess(type: Int, result: HttpResult<*>?) {
                    val diaryId = result?.data as String?
                    SchemeUtils.startIntent(activity, "diaryEdit?diaryId=" + diaryId + "&editType=" + "add")
                    dismiss()
                }
                override fun onError(type: Int, e: Throwable?) {}
            })
        }

        llRecord.setOnClickListener {
            DCUtils.onEvent(DCEvent.Home.home, DCEvent.v0009)

            // The record detail page opens from the callback passed to openPatientGuideActivity,
            // while the dialog is dismissed right away without waiting for it.
            RouterManager.getInstance().openPatientGuideActivity(false, {
                RouterManager.getInstance().openRecordDetailActivity()
            } )
            dismiss()
        }
    }
}
