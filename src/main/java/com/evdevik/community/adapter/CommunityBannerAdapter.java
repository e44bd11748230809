/*
 * Binds advertisement entries to banner pages, each an SVGA-capable image view wrapped in a
 * full-size RelativeLayout. Binding attaches an event tag and loads the entry's icon. The
 * animation starts when a page is attached to the window and stops when it is detached, so pages
 * animate only while attached.
 */
package com.evdevik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.bean.EventBean;
import com.evdevik.base.bean.home.AdvertisementBean;
import com.evdevik.base.view.MySVGAImageView;
import com.base.view.BannerBaseAdapter;

import java.util.HashMap;
import java.util.List;

public class CommunityBannerAdapter extends BannerBaseAdapter<AdvertisementBean, CommunityBannerAdapter.BannerViewHolder> {

    /**
     * Must be an Activity, because onBindView casts it for image loading; any other Context throws
     * ClassCastException there.
     */
    private Context context;

    public CommunityBannerAdapter(Context context, List list) {
        super(list);
        this.context = context;
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        MySVGAImageView svgaImageView = new MySVGAImageView(parent.getContext());
        svgaImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        svgaImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(svgaImageView);
        // The RelativeLayout becomes the holder's itemView, while the inner image view is kept
        // separately for binding and animation.
        return new BannerViewHolder(svgaImageView,relativeLayout);
    }

    @Override
    public void onBindView(CommunityBannerAdapter.BannerViewHolder holder, AdvertisementBean data, int position, int size) {
        super.onBindView(holder, data, position, size);
        // Every page gets the same event id with an empty parameter map, set again on each bind.
        holder.imageView.setEventData(new EventBean("11", new HashMap<>()));
        holder.imageView.loadImageWithRound((Activity) context, data.icon, 8);
    }

    @Override
    public void onViewAttachedToWindow(CommunityBannerAdapter.BannerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The isAnimating check keeps a page that is already running from being restarted when it
        // is reattached.
        if (holder.imageView != null && !holder.imageView.isAnimating()) {
            holder.imageView.startAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow(CommunityBannerAdapter.BannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.imageView != null && holder.imageView.isAnimating()) {
            // Stops only a running animation, mirroring the check made on attach.
            holder.imageView.stopAnimation(false);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder{
        MySVGAImageView imageView;
        RelativeLayout relativeLayout;

        public BannerViewHolder(MySVGAImageView itemView,RelativeLayout relativeLayout) {
            super(relativeLayout);
            this.imageView = itemView;
            this.relativeLayout = relativeLayout;
        }
    }
}
