/*
 * Fills a row with a question's content, author alias and creation time, showing only the part of
 * gmtCreate before its first space.
 */
package com.evdevik.faq.adapter

import com.evdevik.base.bean.faq.FaqItemBean
import com.evdevik.faq.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FaqMineAdapter : BaseQuickAdapter<FaqItemBean, BaseViewHolder>(R.layout.item_faq_mine) {

    override fun convert(holder: BaseViewHolder, item: FaqItemBean) {
        try {
            holder.setText(R.id.tv_title, item.topicContent)
                .setText(R.id.tv_name, item.alias)
                .setText(R.id.tv_time, item.gmtCreate.split(" ")[0])

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
