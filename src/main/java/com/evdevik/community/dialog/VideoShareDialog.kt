/*
 * Shows a bottom-sheet of actions on one video diary: share to a WeChat mini program, share inside
 * the app, report, edit or delete. initDialog finds the action rows and sends every click to
 * onClick, which picks a branch by view id. setData supplies the diary, share code and business
 * id, and shows the owner-only rows. Report, delete and WeChat-share results go back to the host
 * through the public listener fields, while edit and in-app share launch scheme routes directly.
 */
package com.evdevik.community.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evdevik.base.bean.CommunityVideoListBean
import com.evdevik.base.dialog.CommDialog
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.manager.UserManager
import com.evdevik.base.manager.WxHelper
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.community.R
import com.base.servicemanager.ServiceManager
import com.base.view.BaseDialog
import com.base.view.CustomDialog
import com.starfish.event.AutoEventService
import org.json.JSONObject
import java.net.URLEncoder

class VideoShareDialog(activity: Activity) : BaseDialog(activity), View.OnClickListener {

    private var video_share_close: ImageView? = null
    private var video_share_wechat: LinearLayout? = null
    private var video_share_friend: LinearLayout? = null
    private var video_tipoff: LinearLayout? = null
    private var video_delete: LinearLayout? = null
    private var video_edit: LinearLayout? = null
    /**
     * Set only by setData; every action reads the diary id, title or files from it at click time,
     * so setData is expected before the user taps anything.
     */
    private var data: CommunityVideoListBean? = null
    /**
     * Both default to empty, and wxShare treats an empty value as absent and leaves it out of the
     * mini-program path.
     */
    private var shareCode: String = ""
    private var bizId: String = ""


    /**
     * Host-supplied callbacks: tipOffClick receives the report row, videoDelete receives the
     * confirm button's view after confirmation, and videoShare receives the WeChat row once the
     * share callback fires.
     */
    var tipOffClick: View.OnClickListener? = null
    var videoDelete: View.OnClickListener? = null
    var videoShare: View.OnClickListener? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_video_share
    }

    override fun initDialog(view: View) {

        // Anchors the sheet to the bottom of the screen; a null dialog keeps the default
        // placement.
        val dialog: CustomDialog? = this.dialog
        if (dialog != null) {
            dialog.setGravity(Gravity.BOTTOM)
        }

        video_share_close = view.findViewById<ImageView>(R.id.video_share_close)
        video_share_wechat = view.findViewById<LinearLayout>(R.id.video_share_wechat)
        video_share_friend = view.findViewById<LinearLayout>(R.id.video_share_friend)
        video_tipoff = view.findViewById<LinearLayout>(R.id.video_tipoff)
        video_delete = view.findViewById<LinearLayout>(R.id.video_delete)
        video_edit = view.findViewById<LinearLayout>(R.id.video_edit)
        // A row is wired only if the layout contains it, so one missing row leaves the others
        // working.
        if (video_share_wechat != null) {
            video_share_wechat!!.setOnClickListener(this)
        }
        if (video_share_friend != null) {
            video_share_friend!!.setOnClickListener(this)
        }
        if (video_tipoff != null) {
            video_tipoff!!.setOnClickListener(this)
        }
        if (video_delete != null) {
            video_delete!!.setOnClickListener(this)
        }
        if (video_edit != null) {
            video_edit!!.setOnClickListener(this)
        }
        if (video_share_close != null) {
            video_share_close!!.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        // Every click goes to the auto-event tracker first, even one that matches no branch below.
        AutoEventService.getInstance().viewClickEvent(view)
        val id: Int? = view?.id
        if (id != null && id == R.id.video_share_close) {
            dismiss()
        } else if (id != null && id == R.id.video_tipoff) {
            // Reporting requires login; a guest is sent to the login screen and this dialog stays
            // open.
            if (UserManager.getInstance().isLogin) {
                dismiss()
                if (tipOffClick != null) {
                    tipOffClick!!.onClick(view)
                }
            } else {
                RouterManager.getInstance().openLoginActivity()
            }
        } else if (id != null && id == R.id.video_share_wechat) {
            dismiss()
            wxShare()
        } else if (id != null && id == R.id.video_edit) {
            dismiss()
            // Opens the diary editor for this diary id, then finishes the host activity that
            // showed the sheet.
            SchemeUtils.startIntent(activity, "diaryEdit?diaryId=${data?.diaryId}")
            activity?.finish()
        } else if (id != null && id == R.id.video_delete) {
            // Delete asks for confirmation first; videoDelete runs only from the confirm button,
            // and it receives that button's view rather than the delete row.
            CommDialog.Builder(activity).setTitle("提示")
                .setContent("是否确认删除").setConfirm("确认", object : OnMultiClickListener() {
                    override fun onMultiClick(view: View) {
                        dismiss()
                        videoDelete?.onClick(view)
                    }
                }).create().show()
        } else if (id != null && id == R.id.video_share_friend) {
            if (UserManager.getInstance().isLogin) {
                dismiss()
                // In-app sharing launches from whatever activity ServiceManager reports as
                // current, not from this dialog's activity.
                SchemeUtils.startIntent(
                    ServiceManager.getInstance().currentActivity,
                    "instationShare?id=${data?.diaryId}&type=diary"
                )
            } else {
                RouterManager.getInstance().openLoginActivity()
            }

        }


    }

    /**
     * Views are looked up in initDialog, so these visibility changes apply only if that has
     * already run, and null rows are skipped. When isSelf is false nothing is toggled and the
     * layout's default visibility stands.
     */
    fun setData(isSelf: Boolean, shareCode: String, bizId: String, data: CommunityVideoListBean) {
        if (isSelf) {
            if (video_edit != null) {
                video_edit!!.visibility = View.VISIBLE
            }
            if (video_delete != null) {
                video_delete!!.visibility = View.VISIBLE
            }
            if (video_tipoff != null) {
                video_tipoff!!.visibility = View.GONE
            }
        }
        this.data = data
        this.shareCode = shareCode
        this.bizId = bizId
    }


    private fun wxShare() {
        var webUrl = APIManager.BASE_URL + "/share/" + data?.diaryId
        var imageUrl = ""
        if (data?.files != null) {
            // When several files are pictures the last one wins, and its "400" resolution entry
            // supplies the cover image.
            for (dto in data!!.files) {
                if ("pic" == dto.fileType) {
                    imageUrl = dto.resolution.get("400")?.url.toString()
                }
            }
        }
        // Example: diaryId 42, bizId "b1" and shareCode "" give
        // "/pages/index/index?scheme=diaryDetail%3FvideoSceneType%3DvideoDiaryTreeOfRecommend%26diaryId%3D42&bizKey=b1".
        // The inner route is encoded so its own ?, = and & stay inside the scheme value, while
        // bizKey and shareCode are appended as separate parameters.
        var targetUrl = "/pages/index/index?scheme=" +
                URLEncoder.encode("diaryDetail?videoSceneType=videoDiaryTreeOfRecommend&diaryId=${data?.diaryId}")
        if (!TextUtils.isEmpty(bizId)) {
            targetUrl += "&bizKey=$bizId"
        }
        if (!TextUtils.isEmpty(shareCode)) {
            targetUrl += "&shareCode=$shareCode"
        }
        // webUrl points at the BASE_URL share page for this diary and targetUrl is the
        // mini-program path. The completion lambda ignores its JSON argument and forwards to
        // videoShare with the WeChat row as the view.
        WxHelper.getInstance().shareMini(activity,
            webUrl,
            imageUrl,
            data?.diaryTitle,
            data?.diaryContent, "wx_mini",
            targetUrl,
            "YOUR_MINI_PROGRAM_ID",
            { _: JSONObject? ->
                videoShare?.onClick(video_share_wechat)
            })

    }
}
