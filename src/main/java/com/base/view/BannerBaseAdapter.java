/*
 * The base of the app's banner adapters (home, community, order): a youth Banner adapter over a
 * list of items, where the subclass makes the page holders in onCreateHolder and fills each page
 * in onBindView. The base onBindView does nothing, so subclasses may call it first.
 */
package com.base.view;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public abstract class BannerBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends BannerAdapter<T, VH> {

    public BannerBaseAdapter(List<T> datas) {
        super(datas);
    }

    @Override
    public void onBindView(VH holder, T data, int position, int size) {
    }
}
