/*
 * Puts a gap of space pixels between neighbouring items of a list: every item but the first is
 * moved away from the one before it, along the list's direction (left for a horizontal list, top
 * for a vertical one), so the list's outer edges get no gap.
 */
package com.evdevik.community.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) <= 0) {
            return
        }
        val layoutManager = parent.layoutManager
        if (layoutManager is LinearLayoutManager && layoutManager.orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = space
        } else {
            outRect.left = space
        }
    }
}
