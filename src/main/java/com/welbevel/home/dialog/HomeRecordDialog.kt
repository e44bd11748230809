/*
 * Shows a prompt, 60dp narrower than the screen, that fills its list with four numbered benefit
 * rows. Both the close icon and the create button dismiss it, and the create button first opens
 * the patient guide through RouterManager. Every dismissal increments the stored
 * RECORD_CANCEL_COUNT and then notifies the optional callback with null.
 */
package com.welbevel.home.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.listener.OnCallBackListener
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SPUtils
import com.welbevel.home.R

class HomeRecordDialog : BaseDialog {
    constructor(activity: Activity) : super(activity)

    private var callBackListener: OnCallBackListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_home_record
    }

    override fun initDialog(view: View) {

        // The width is the screen width minus 60dp; for example, a 1080px screen at 3x density
        // gives 1080 - 180 = 900px.
        dialog?.setWidthHeight(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(60f), ViewGroup.LayoutParams.WRAP_CONTENT)
            ?.setOnDismissListener {
                // Counts how often the record prompt has been closed
                SPUtils.setInteger("RECORD_CANCEL_COUNT", SPUtils.getInteger("RECORD_CANCEL_COUNT", 0) + 1)
                // Runs after the counter update, so a callback that reads the count sees the
                // incremented value.
                callBackListener?.onCallBack(null)
            }

        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        val ll_content = view.findViewById<LinearLayout>(R.id.ll_content)
        val tv_create = view.findViewById<TextView>(R.id.tv_create)


        iv_close.setOnClickListener {
            dismiss()
        }

        tv_create.setOnClickListener {
            RouterManager.getInstance().openPatientGuideActivity(false)
            dismiss()
        }

        initContent(ll_content)

    }

    private fun initContent(llContent: LinearLayout) {
        val inflater = LayoutInflater.from(activity)

        // Titles and descriptions are parallel arrays matched by index, so both must keep the same
        // length; a shorter descriptions array would throw on descriptions[i].
        val titles = arrayOf("专属电子病历", "智能诊疗建议报告", "副作用管理", "临床试验推荐")
        val descriptions = arrayOf("把所有报告装进手机方便使用", "知名专家签字的智能诊疗方案", "及时干预，有效延长生存期", "免费新药，寻找新的希望")
        var i = 0
        titles.forEach { title ->

            val itemView = inflater.inflate(R.layout.item_dialog_record, llContent, false).apply {
                findViewById<TextView>(R.id.tv_count)
                    .text = "${i + 1}."
                findViewById<TextView>(R.id.tv_title).text = title
                findViewById<TextView>(R.id.tv_content).text = descriptions[i]
            }
            llContent.addView(itemView)
            i++
        }
    }

    fun setCallBackListener(callBackListener: OnCallBackListener): HomeRecordDialog {
        this.callBackListener = callBackListener
        return this
    }
}
