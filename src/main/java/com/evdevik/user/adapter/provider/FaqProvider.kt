/*
 * Binds question-and-answer rows of the collection list, chosen by view type TYPE_FAQ and laid out
 * by item_collection_faq; convert only sets text and loads no images.
 */
package com.evdevik.user.adapter.provider

import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCollectionAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FaqProvider : BaseItemProvider<CollectionBean>() {

    override fun getItemViewType(): Int {
        return UserCollectionAdapter.TYPE_FAQ
    }

    override fun getLayoutId(): Int {
        return R.layout.item_collection_faq
    }

    override fun convert(helper: BaseViewHolder, item: CollectionBean) {
        // The time line puts the fixed label "最新回答时间" (latest answer time) before gmtFirstReply,
        // which is interpolated with no date formatting.
        helper.setText(R.id.tv_question_name, item.alias)
            .setText(R.id.tv_question_content, item.topicContent)
            .setText(R.id.tv_answer_content, item.firstReplyContent)
            .setText(R.id.tv_time, "最新回答时间 ${item.gmtFirstReply}")
    }

}
