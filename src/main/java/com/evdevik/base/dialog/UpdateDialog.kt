/*
 * Shows an update prompt filled from an UpdateBean and leads the user either to cancel or to a
 * download. Callers chain setData and setOnDismissListener, then call show, which applies a
 * forced-upgrade default when no data was set. Update logs an event, requests storage permissions
 * and, once they are granted, opens ApkDownDialog and closes this dialog; isShowDownload keeps
 * that hand-off from reaching the caller's dismiss listener.
 */
package com.evdevik.base.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evdevik.base.R
import com.evdevik.base.bean.user.UpdateBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.util.DateUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.evdevik.base.view.OnMultiClickListener
import com.starfish.event.Event
import com.yanzhenjie.permission.AndPermission

class UpdateDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * True logs both buttons with Event.eventId ids and no params; false logs DCEvent.Home ids
     * with the newest version and, on cancel, also updates the stored cancel count.
     */
    var isNeedEvent = false
    private var tv_title: TextView? = null
    private var tv_content: TextView? = null
    private var tv_cancel: TextView? = null
    private var updateBean: UpdateBean? = null
    private var isShowDownload = false
    private var listener: DialogInterface.OnDismissListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_update
    }

    override fun initDialog(view: View) {
        // Width is the screen width less 80dp, e.g. 1080px at density 3 gives 1080 - 240 = 840px.
        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(80f), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setOnDismissListener {
            if (!isShowDownload) listener?.onDismiss(it)
        }
        tv_title = view.findViewById(R.id.tv_title)
        tv_content = view.findViewById(R.id.tv_content)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        val tv_update: TextView = view.findViewById(R.id.tv_update)
        tv_cancel?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                if (isNeedEvent) {
                    DCUtils.onEvent(Event.eventId + "001600160001", null)
                } else {
                    // Reset the cancel counter once more than 7 days have passed since it reached its limit
                    val cancelDay = SPUtils.getString("UPDATE_CANCEL_DAY", System.currentTimeMillis().toString())
                    // With no day stored the default is now, so the gap is zero and nothing
                    // resets.
                    if (DateUtils.getSpaceDay(cancelDay.toLong(), System.currentTimeMillis()) > 7) {
                        SPUtils.setInteger("UPDATE_CANCEL_COUNT", 0)
                        SPUtils.setString("UPDATE_CANCEL_DAY", System.currentTimeMillis().toString())
                    }

                    // The count stops at 2: from 0 a cancel stores 1, the next stores 2 and
                    // records the day, and later cancels leave it at 2 until the reset above.
                    val cancel = SPUtils.getInteger("UPDATE_CANCEL_COUNT", 0)
                    if (cancel < 2) {
                        val newCancel = cancel + 1
                        SPUtils.setInteger("UPDATE_CANCEL_COUNT", newCancel)
                        if (newCancel == 2) {
                            SPUtils.setString("UPDATE_CANCEL_DAY", System.currentTimeMillis().toString())
                        }
                    }
                    DCUtils.onEvent(DCEvent.Home.Home, DCEvent.v0013, mutableMapOf("version" to (updateBean?.newestVersion
                            ?: "")))
                }
                dismiss()
            }
        })
        tv_update.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                if (isNeedEvent) {
                    DCUtils.onEvent(Event.eventId + "001600160002", null)
                } else {
                    DCUtils.onEvent(DCEvent.Home.Home, DCEvent.v0012, mutableMapOf("version" to (updateBean?.newestVersion
                            ?: "")))
                }
                showDownloadDialog()
            }
        })
    }

    private fun showDownloadDialog() {
        try {
            // On denial only a single-button notice appears and this dialog stays open, so update
            // can be tapped again.
            AndPermission.with(activity)
                    .runtime()
                    .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .onGranted { permissions ->
                        toNext()
                    }
                    .onDenied { permissions ->
                        CommDialog.Builder(activity)
                                .setTitle("提示")
                                .setContent("禁止访问本地存储,本地升级功能无法使用。")
                                .setMode(CommDialog.Mode.SINGLE_MODE)
                                .setConfirm("我知道了", null)
                                .create().show()
                    }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun toNext() {
        try {
            // Must come before dismiss below; otherwise the caller's dismiss listener would fire
            // even though the flow goes on in ApkDownDialog.
            isShowDownload = true
            // The third argument is false only when forceUpgrade is 1; a null bean passes true.
            ApkDownDialog(activity)
                    .setData(updateBean?.upgradeUrl, updateBean?.newestVersion, if (updateBean?.forceUpgrade == 1) false else true)
                    .show()
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setData(bean: UpdateBean): UpdateDialog {
        try {
            updateBean = bean
            // Views are filled only after initDialog has bound them; exceptions are printed and
            // this is still returned for chaining.
            tv_title?.text = bean.title
            tv_content?.text = bean.releaseNote
            if (bean.forceUpgrade == 1) {
                // A forced upgrade blocks back and outside-tap dismissal and hides cancel, leaving
                // update as the only way out.
                dialog?.setCanceledOnTouchOutside(false)?.setCancelable(false)
                tv_cancel!!.visibility = View.GONE
            } else {
                tv_cancel!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): UpdateDialog {
        this.listener = listener
        return this
    }

    override fun show() {
        // Without data, a forced-upgrade bean with an empty version is applied so the dialog never
        // shows blank text.
        if (updateBean == null) {
            val bean = UpdateBean()
            bean.upgradeUrl = "https://www.app.example?update=true"
            bean.forceUpgrade = 1
            bean.title = "升级"
            bean.releaseNote = "检测到新版本"
            bean.newestVersion = ""
            setData(bean)
        }
        super.show()
    }
}
