/*
 * Fills diary rows of the collection list: the multi-type adapter sends items of view type
 * TYPE_DIARY here, inflates item_collection_diary and calls convert, which sets the title and
 * author name and loads a round avatar plus a cached picture.
 */
package com.evdevik.user.adapter.provider

import android.widget.ImageView
import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCollectionAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DiaryProvider : BaseItemProvider<CollectionBean>() {

    override fun getItemViewType(): Int {
        return UserCollectionAdapter.TYPE_DIARY
    }

    override fun getLayoutId(): Int {
        return R.layout.item_collection_diary
    }

    override fun convert(helper: BaseViewHolder, item: CollectionBean) {
        // Any exception while binding is printed and swallowed, so the views after the failing
        // step keep whatever this recycled holder showed before.
        try {
            helper.setText(R.id.tv_content, item.title)
                .setText(R.id.tv_name, item.userName)

            ImageUtils.loadImageWithCircle(context, item.avatarUrl, helper.getView<ImageView>(R.id.iv_head))
            ImageUtils.loadCacheImage(context, item.resolution["200"], helper.getView<ImageView>(R.id.iv_pic))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
