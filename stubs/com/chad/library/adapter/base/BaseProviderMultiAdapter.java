/*
 * Stand-in for BaseProviderMultiAdapter of the BaseRecyclerViewAdapterHelper library (3.x). A
 * BaseQuickAdapter whose rows come in several view types: the subclass maps each item to a type
 * in getItemType, and the provider registered for that type inflates and fills the row.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseProviderMultiAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final SparseArray<BaseItemProvider<T>> providers = new SparseArray<>();

    public BaseProviderMultiAdapter() {
        super(0);
    }

    /**
     * View type of the item at position in data; a provider with that type must be registered.
     */
    protected abstract int getItemType(List<T> data, int position);

    /**
     * Registers provider under its own view type; a later provider with the same type replaces
     * the earlier one.
     */
    public void addItemProvider(BaseItemProvider<T> provider) {
        provider.setAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    @Override
    protected int getDefItemViewType(int dataPosition) {
        return getItemType(getData(), dataPosition);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseItemProvider<T> provider = providers.get(viewType);
        if (provider == null) {
            throw new IllegalStateException("No item provider registered for view type " + viewType);
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(provider.getLayoutId(), parent, false));
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        BaseItemProvider<T> provider = providers.get(holder.getItemViewType());
        if (provider != null) {
            provider.convert(holder, item);
        }
    }
}
