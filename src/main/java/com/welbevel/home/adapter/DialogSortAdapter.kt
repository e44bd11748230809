/*
 * Binds sort options into rows showing each category; the row whose position matches the stored
 * checked index gets a highlight color and a check icon, and the last row hides its divider.
 * HomeSortDialog updates the checked index when a row is tapped.
 */
package com.welbevel.home.adapter

import android.graphics.Color
import com.evdevik.base.bean.commun.CommunMenuBean
import com.welbevel.home.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Sort options list; the checked entry is highlighted.
 */
class DialogSortAdapter : BaseQuickAdapter<CommunMenuBean.ChildMenu, BaseViewHolder>(R.layout.item_dialog_sort) {

    /**
     * Index of the checked row; it starts at 0, so the first option is highlighted before any tap.
     */
    private var mPosition = 0

    override fun convert(holder: BaseViewHolder, item: CommunMenuBean.ChildMenu) {
        try {
            val position = getItemPosition(item)

            holder.setText(R.id.tv_title, item.category)
                    .setTextColor(R.id.tv_title, Color.parseColor(if (mPosition == position) "#FF168AEF" else "#FF2B2C2D"))
                    .setVisible(R.id.iv_choose, mPosition == position)
                    .setVisible(R.id.view_line, position != itemCount - 1)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCheckPosition(position: Int) {
        mPosition = position
        notifyDataSetChanged()
    }
}
