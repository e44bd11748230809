/*
 * Renders category chips for a header list. The chip whose position equals checkPosition gets blue
 * text and an outlined background, and every other chip gets the plain style.
 */
package com.evdevik.faq.adapter

import android.graphics.Color
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.faq.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FaqListHeadAdapter : BaseQuickAdapter<CommunMenuBean.ChildMenu, BaseViewHolder>(R.layout.item_faq_detail_head) {

    /**
     * Index of the highlighted chip. Assigning it does not redraw any rows, so the caller must
     * refresh the adapter afterwards.
     */
    var checkPosition = 0
    override fun convert(holder: BaseViewHolder, item: CommunMenuBean.ChildMenu) {
        try {
            val pos = getItemPosition(item)
            holder.setText(R.id.tv_cancer, item.category)
                .setTextColor(R.id.tv_cancer, Color.parseColor(if (checkPosition == pos) "#1689ef" else "#C02B2C2D"))
                .setBackgroundResource(R.id.tv_cancer, if (checkPosition == pos) R.drawable.shape_r20_white_1689ef else R.drawable.shape_r20_white)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
