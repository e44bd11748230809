/*
 * Stand-in for OnItemChildClickListener of the BaseRecyclerViewAdapterHelper library (3.x). A
 * BaseQuickAdapter calls it when a child view registered with addChildClickViewIds is tapped.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    /**
     * view is the tapped child; position is the index of its item in the adapter's data.
     */
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
