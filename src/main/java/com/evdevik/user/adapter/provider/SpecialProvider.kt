/*
 * Binds rows of view type TYPE_SPECIAL in item_collection_special: a round author head, a picture,
 * and three text lines built from the author's fields and the item title.
 */
package com.evdevik.user.adapter.provider

import android.widget.ImageView
import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCollectionAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SpecialProvider : BaseItemProvider<CollectionBean>() {

    override fun getItemViewType(): Int {
        return UserCollectionAdapter.TYPE_SPECIAL
    }

    override fun getLayoutId(): Int {
        return R.layout.item_collection_special
    }

    override fun convert(helper: BaseViewHolder, item: CollectionBean) {
        ImageUtils.loadImageWithCircle(context, item.headUrl, helper.getView<ImageView>(R.id.iv_head))
        ImageUtils.loadImage(context, item.picUrl, helper.getView<ImageView>(R.id.iv_pic))
        // The name line joins alias and headTitle with " | ", and the description line joins
        // department and hospital with one space.
        helper.setText(R.id.tv_name, "${item.alias} | ${item.headTitle}")
            .setText(R.id.tv_desc, "${item.department} ${item.hospital}")
            .setText(R.id.tv_content, item.title)
    }

}
