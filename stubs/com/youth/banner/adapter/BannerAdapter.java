/*
 * Stand-in for BannerAdapter of the youth Banner library (2.x style): the RecyclerView adapter
 * behind a Banner's ViewPager2. Subclasses create page holders in onCreateHolder and fill them in
 * onBindView with the data and its index in the list. With more than one item the adapter adds
 * a copy of the last page before the first and a copy of the first after the last, so the
 * Banner can loop without end; positions given to subclasses and listeners are real list
 * indexes. A tap on a page goes to the Banner's OnBannerListener unless onBindView sets its own
 * click listener on the page.
 */
package com.youth.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> datas = new ArrayList<>();
    private OnBannerListener<T> listener;

    public BannerAdapter(List<T> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    public void setOnBannerListener(OnBannerListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Number of items in the list, without the looping copies.
     */
    public int getRealCount() {
        return datas.size();
    }

    /**
     * List index of the page at the given adapter position.
     */
    public int getRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount <= 1) {
            return position;
        }
        int realPosition = (position - 1) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    @Override
    public int getItemCount() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount + 2 : realCount;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final int realPosition = getRealPosition(position);
        final T data = datas.get(realPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnBannerClick(data, realPosition);
                }
            }
        });
        onBindView(holder, data, realPosition, getRealCount());
    }
}
