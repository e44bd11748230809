/*
 * Binds rows of view type TYPE_OTHER in the generic layout item_collection_other, showing one
 * picture and a title.
 */
package com.evdevik.user.adapter.provider

import android.widget.ImageView
import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCollectionAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OtherProvider : BaseItemProvider<CollectionBean>() {

    override fun getLayoutId(): Int {
        return R.layout.item_collection_other
    }

    override fun getItemViewType(): Int {
        return UserCollectionAdapter.TYPE_OTHER
    }

    override fun convert(helper: BaseViewHolder, item: CollectionBean) {
        // Unlike the diary and special rows, the picture is loaded from picUrl with plain
        // loadImage, with no circle crop or cache variant.
        ImageUtils.loadImage(context, item.picUrl, helper.getView<ImageView>(R.id.iv_pic))
        helper.setText(R.id.tv_content, item.title)
    }
}
