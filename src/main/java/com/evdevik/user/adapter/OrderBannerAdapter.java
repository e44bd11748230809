/*
 * Shows order banners as full-size images in a banner carousel, with one ImageView per page. The
 * base adapter receives the banner list. onCreateHolder builds a bare ImageView that fills its
 * parent and stretches the picture. onBindView loads each banner's picture with Glide and passes
 * clicks, with the banner and its position, to an optional listener.
 */
package com.evdevik.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.bean.user.OrderBean;
import com.evdevik.base.view.OnMultiClickListener;
import com.base.view.BannerBaseAdapter;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrderBannerAdapter extends BannerBaseAdapter<OrderBean.BannerBean, OrderBannerAdapter.BannerHolder> {

    private Context context;

    /**
     * Optional; while it is null, clicks on a banner do nothing. It can be set at any time,
     * because the click handler reads it when the click happens.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public OrderBannerAdapter(List<OrderBean.BannerBean> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerHolder(view);
    }

    @Override
    public void onBindView(BannerHolder holder, final OrderBean.BannerBean data, final int position, int size) {
        super.onBindView(holder, data, position, size);
        Glide.with(context).load(data.bannerPicUrl).into(holder.imageView);
        holder.itemView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (listener != null) {
                    // position is the value captured when this page was bound, so the listener
                    // gets the index the base adapter passed to onBindView.
                    listener.onItemClick(data, position);
                }
            }
        });
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        /**
         * The item view is the ImageView itself, so this cast holds only for views made by
         * onCreateHolder.
         */
        public BannerHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(OrderBean.BannerBean bannerBean, int position);
    }
}
