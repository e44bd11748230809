/*
 * Shows a user's saved favorites in one list, where each favorite's favoriteType text picks which
 * of several row providers draws it. Every provider is added once when the adapter is built, and
 * getItemType then sends each position to one of them.
 */
package com.evdevik.user.adapter

import com.evdevik.base.bean.user.CollectionBean
import com.evdevik.user.adapter.provider.DiaryProvider
import com.evdevik.user.adapter.provider.FaqProvider
import com.evdevik.user.adapter.provider.OtherProvider
import com.evdevik.user.adapter.provider.SpecialProvider
import com.evdevik.user.adapter.provider.VideoProvider
import com.chad.library.adapter.base.BaseProviderMultiAdapter

class UserCollectionAdapter : BaseProviderMultiAdapter<CollectionBean>() {

    /**
     * Type ids that getItemType returns; each registered provider draws the rows whose id matches
     * its own.
     */
    companion object {
        val TYPE_FAQ = 1
        val TYPE_SPECIAL = 2
        val TYPE_OTHER = 3
        val TYPE_DIARY = 4
        val TYPE_VIDEO = 5
    }

    init {
        addItemProvider(FaqProvider())
        addItemProvider(SpecialProvider())
        addItemProvider(OtherProvider())
        addItemProvider(VideoProvider())
        addItemProvider(DiaryProvider())
    }

    /**
     * Maps the favoriteType string to a type id; "doctorLab" gives TYPE_SPECIAL (2), and any value
     * not listed, including null, falls to TYPE_OTHER, so no row is left without a provider.
     */
    override fun getItemType(data: List<CollectionBean>, position: Int): Int {
        return when (data[position].favoriteType) {
            "faq" -> {
                TYPE_FAQ
            }
            "doctorLab" -> {
                TYPE_SPECIAL
            }
            "video" -> {
                TYPE_VIDEO
            }
            "communityDiary" -> {
                TYPE_DIARY
            }
            else -> {
                TYPE_OTHER
            }
        }
    }
}
