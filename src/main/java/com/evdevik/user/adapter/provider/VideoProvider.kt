/*
 * Binds rows of view type TYPE_VIDEO in item_collection_video, showing a cover image and the
 * title.
 */
package com.evdevik.user.adapter.provider

import android.widget.ImageView
import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCollectionAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoProvider : BaseItemProvider<CollectionBean>() {

    override fun getItemViewType(): Int {
        return UserCollectionAdapter.TYPE_VIDEO
    }

    override fun getLayoutId(): Int {
        return R.layout.item_collection_video
    }

    override fun convert(helper: BaseViewHolder, item: CollectionBean) {
        // The cover comes from the picModel entry keyed "500"; when that entry is absent, the safe
        // call hands loadImage a null URL instead of failing here.
        ImageUtils.loadImage(context, item.picModel["500"]?.picUrl, helper.getView<ImageView>(R.id.cover_pic))
        helper.setText(R.id.title, item.title)
    }
}
