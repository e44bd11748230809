/*
 * Stand-in for BaseItemProvider of the BaseRecyclerViewAdapterHelper library (3.x). One provider
 * draws the rows of one view type in a BaseProviderMultiAdapter: it names its type and its item
 * layout, and fills a row in convert. Here the type and layout are methods (getItemViewType,
 * getLayoutId), as the app's providers override them.
 */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseItemProvider<T> {

    private BaseProviderMultiAdapter<T> adapter;

    /**
     * Called by BaseProviderMultiAdapter.addItemProvider.
     */
    public void setAdapter(BaseProviderMultiAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * The context of the list the owning adapter is attached to.
     */
    public Context getContext() {
        return adapter == null ? null : adapter.getContext();
    }

    public abstract int getItemViewType();

    public abstract int getLayoutId();

    public abstract void convert(BaseViewHolder helper, T item);
}
