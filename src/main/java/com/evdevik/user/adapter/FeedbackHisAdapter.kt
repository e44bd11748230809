/*
 * Lists the user's past feedback like a conversation: for each entry its time, the user's bubble
 * on the right (the category picked, the text sent and the pictures attached) and, once the
 * service has answered, the reply bubble on the left. Empty parts are hidden; tapping a picture
 * opens the photo viewer over that entry's pictures.
 */
package com.evdevik.user.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evdevik.base.bean.medication.MedicationReminderBean
import com.evdevik.base.help.photo.PhotoViewActivity
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackHisAdapter : BaseQuickAdapter<MedicationReminderBean, BaseViewHolder>(R.layout.item_feedback_his) {

    override fun convert(holder: BaseViewHolder, item: MedicationReminderBean) {
        try {
            holder.setText(R.id.tv_feedback_time, item.gmtCreate)
                .setText(R.id.tv_feedback_category, item.category)
                .setGone(R.id.tv_feedback_category, TextUtils.isEmpty(item.category))
                .setText(R.id.tv_feedback_content, item.feedbackContent)
                .setGone(R.id.tv_feedback_content, TextUtils.isEmpty(item.feedbackContent))
                .setText(R.id.tv_feedback_reply, item.replyContent)
                .setGone(R.id.tv_feedback_reply, TextUtils.isEmpty(item.replyContent))
            val pics = holder.getView<LinearLayout>(R.id.ll_feedback_pics)
            pics.removeAllViews()
            val urls = ArrayList(item.picUrls ?: emptyList<String>())
            pics.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
            val size = DisplayUtils.dp2px(60f)
            urls.forEachIndexed { index, url ->
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                val params = LinearLayout.LayoutParams(size, size)
                if (index > 0) {
                    params.leftMargin = DisplayUtils.dp2px(6f)
                }
                pics.addView(imageView, params)
                ImageUtils.loadImageWithRound(context, url, DisplayUtils.dp2px(4f), imageView)
                imageView.setOnClickListener { PhotoViewActivity.OpenActivity(context, urls, index) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
