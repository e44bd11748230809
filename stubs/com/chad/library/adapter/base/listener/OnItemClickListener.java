/*
 * Stand-in for OnItemClickListener of the BaseRecyclerViewAdapterHelper library (3.x). A
 * BaseQuickAdapter calls it when the whole row of a data item is tapped.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    /**
     * position is the index of the item in the adapter's data, not counting the header.
     */
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
