/*
 * Lists the feedback categories as a single-choice list. Tapping a row picks it: mPosition holds
 * its position (-1 while nothing is picked) and checkStr its text, which is sent with the feedback.
 */
package com.evdevik.user.adapter

import android.widget.CheckedTextView
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackTypeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_type) {

    var mPosition = -1
    var checkStr: String? = null

    init {
        setOnItemClickListener { _, _, position ->
            mPosition = position
            checkStr = data[position]
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<CheckedTextView>(R.id.tv_feedback_type)
        textView.text = item
        textView.isChecked = getItemPosition(item) == mPosition
    }
}
