/*
 * Bottom dialog that lets a logged-in user say why they dislike a video, or report it. Each reason
 * row carries its reason text in its tag. Tapping a row closes the dialog and passes the row to
 * hateClick. The report row passes itself to tipOffClick in the same way. Logged-out users are
 * sent to the login screen instead, and the dialog stays open. The third reason row gets its label
 * and tag only from setReason.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.manager.UserManager
import com.evdevik.community.R
import com.base.view.BaseDialog
import com.starfish.event.AutoEventService

/**
 * 不喜欢弹框
 */
class VideoNoLikeDialog(activity: Activity) : BaseDialog(activity), View.OnClickListener {

     /**
      * Set by the caller before the rows are tapped; if either is null, a logged-in tap on its row
      * just closes the dialog.
      */
     var tipOffClick: View.OnClickListener?=null
     var hateClick: View.OnClickListener?=null

    private var video_no_like_reason_lose: RelativeLayout? = null
    private var video_no_like_reason_author: RelativeLayout? = null
    private var video_no_like_reason_other: RelativeLayout? = null
    private var video_no_like_reason_other_text: TextView? =null
    private var video_no_like_close: ImageView? = null
    private var video_tipoff: RelativeLayout? =null

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_nolike
    }

    override fun initDialog(view: View) {
        dialog?.setGravity(Gravity.BOTTOM)
        video_no_like_reason_other_text  = view.findViewById(R.id.video_no_like_reason_other_text)
        video_no_like_close = view.findViewById(R.id.video_no_like_close)
        // The report row is found by id no_like_video_jb, which is the id onClick matches.
        video_tipoff = view.findViewById(R.id.no_like_video_jb)
        video_tipoff?.setOnClickListener(this)
        video_no_like_reason_lose = view.findViewById(R.id.video_no_like_reason_lose)
        // hateClick reads the reason from this tag, since it receives only the tapped view.
        video_no_like_reason_lose?.tag = "不感兴趣"
        // The reason rows use their own lambdas, so their clicks do not go through onClick or its
        // AutoEventService reporting.
        video_no_like_reason_lose?.setOnClickListener {
            if (UserManager.getInstance().isLogin()){
                // Dismisses before calling out, so the dialog is gone before the listener acts.
                dismiss()
                hateClick?.onClick(it)
            }else{
                RouterManager.getInstance().openLoginActivity()
            }
        }
        video_no_like_reason_author = view.findViewById(R.id.video_no_like_reason_author)
        video_no_like_reason_author?.setOnClickListener {
            if (UserManager.getInstance().isLogin()){
                dismiss()
                hateClick?.onClick(it)
            }else{
                RouterManager.getInstance().openLoginActivity()
            }
        }
        video_no_like_reason_author?.tag = "不喜欢该作者"
        video_no_like_reason_other = view.findViewById(R.id.video_no_like_reason_other)
        video_no_like_reason_other?.setOnClickListener {
            if (UserManager.getInstance().isLogin()){
                dismiss()
                hateClick?.onClick(it)
            }else{
                RouterManager.getInstance().openLoginActivity()
            }
        }
        video_no_like_close?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        AutoEventService.getInstance().viewClickEvent(v)
        when (v?.id) {
            R.id.no_like_video_jb -> {
                // The login check comes before dismiss, so a logged-out user returns to the
                // still-open dialog after the login screen.
                if (UserManager.getInstance().isLogin()){
                    dismiss()
                    tipOffClick?.onClick(v)
                }else{
                    RouterManager.getInstance().openLoginActivity()
                }

            }
            R.id.video_no_like_close -> {
                dismiss()
            }
        }
    }

    /**
     * Makes the third reason row visible and labels it with the reason in brackets after a fixed
     * prefix. Its tag is set to the bare reason, so hateClick receives the reason itself rather
     * than the label text.
     */
    fun setReason(reason:String){
        video_no_like_reason_other?.visibility = View.VISIBLE
        video_no_like_reason_other_text?.setText("不喜欢「"+reason+"」")
        video_no_like_reason_other?.tag = reason
    }
}
