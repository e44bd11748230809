/*
 * Shows a record prompt with a doctor's avatar and name. initDialog sizes the dialog, wires the
 * close and create buttons and keeps the avatar and name views, and setData fills them later,
 * printing any exception it catches. Any dismissal increments RECORD_CANCEL_COUNT and notifies the
 * optional callback with null.
 */
package com.welbevel.home.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.listener.OnCallBackListener
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.base.util.SPUtils
import com.welbevel.home.R

class HomeRecordDoctorDialog : BaseDialog {
    constructor(activity: Activity) : super(activity)


    private var iv_head: ImageView? = null
    private var tv_name: TextView? = null
    private var callBackListener: OnCallBackListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_home_record_doctor
    }

    override fun initDialog(view: View) {

        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT)
                ?.setOnDismissListener {
                    // Counts how often the record prompt has been closed
                    SPUtils.setInteger("RECORD_CANCEL_COUNT", SPUtils.getInteger("RECORD_CANCEL_COUNT", 0) + 1)
                    callBackListener?.onCallBack(null)
                }

        val iv_close = view.findViewById<ImageView>(R.id.iv_close)

        // These are kept as fields because setData writes to them after initDialog has run.
        iv_head = view.findViewById(R.id.iv_head)
        tv_name = view.findViewById(R.id.tv_name)

        val tv_create = view.findViewById<TextView>(R.id.tv_create)


        iv_close.setOnClickListener {
            dismiss()
        }

        tv_create.setOnClickListener {
            // Opens the patient guide with false and then dismisses, which also increments the
            // cancel counter.
            RouterManager.getInstance().openPatientGuideActivity(false)
            dismiss()
        }

    }

    /**
     * Must be called after initDialog; before that tv_name is null and the safe call skips the
     * name. It returns this so calls can be chained.
     */
    fun setData(headUrl: String, name: String): HomeRecordDoctorDialog {
        try {

            ImageUtils.loadImageWithCirclePlace(activity, headUrl, R.mipmap.icon_default_head, iv_head)

            tv_name?.text = name

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this
    }

    fun setCallBackListener(callBackListener: OnCallBackListener): HomeRecordDoctorDialog {
        this.callBackListener = callBackListener
        return this
    }
}
