/*
 * Supplies banner items to a carousel, each shown as a full-size MySVGAImageView wrapped in a
 * RelativeLayout. onCreateHolder builds that view pair, and onBindView attaches event data (schema
 * URL, position, resource code) to the image and loads the item's resource image into it. The
 * attach and detach callbacks start and stop the image's animation, so a banner animates only
 * while it is attached to the window.
 */
package com.welbevel.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevik.base.bean.EventBean;
import com.evdevik.base.bean.QJHToastBean;
import com.evdevik.base.view.MySVGAImageView;
import com.base.view.BannerBaseAdapter;

import java.util.HashMap;
import java.util.List;

public class HomeBannerAdapter extends BannerBaseAdapter<QJHToastBean.ToastBean, HomeBannerAdapter.BannerViewHolder> {

    /**
     * Must be an Activity, because onBindView casts it when loading the image.
     */
    private Context context;

    public HomeBannerAdapter(Context context,List<QJHToastBean.ToastBean> mData) {
        super(mData);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int layoutType) {
        // The image fills its wrapper and is drawn with FIT_XY, so the picture is stretched to the
        // banner's full size whatever its aspect ratio.
        MySVGAImageView svgaImageView = new MySVGAImageView(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        svgaImageView.setLayoutParams(params);
        svgaImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(svgaImageView);
        // The RelativeLayout becomes the holder's item view, while the image view is kept in its
        // own field for binding and animation control.
        return new BannerViewHolder(svgaImageView,relativeLayout);
    }

    @Override
    public void onBindView(BannerViewHolder holder, QJHToastBean.ToastBean data, int position, int size) {
        super.onBindView(holder, data, position, size);
        HashMap<String,String> map = new HashMap<>();
        map.put("schema",data.getSchemaUrl());
        // Map values are all strings, so the index is turned into text; index 2 is stored as "2".
        map.put("position",position + "");
        map.put("sourceId",data.getResourceCode());
        // Every banner carries the same fixed event code; only the map contents differ per item.
        holder.imageView.setEventData(new EventBean("011001600200000",map));
        holder.imageView.loadImageWithRound((Activity)context,data.getResourceUrl(),8);
    }

    @Override
    public void onViewAttachedToWindow(BannerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Guards against a holder without an image and against starting an animation that is
        // already running.
        if (holder.imageView != null){
            if (!holder.imageView.isAnimating()){
                holder.imageView.startAnimation();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(BannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.imageView != null){
            // Only a running animation is stopped, the counterpart of the start done when the
            // holder was attached.
            if (holder.imageView.isAnimating()){
                holder.imageView.stopAnimation(false);
            }
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        MySVGAImageView imageView;
        RelativeLayout relativeLayout;

        public BannerViewHolder(MySVGAImageView view, RelativeLayout relativeLayout) {
            super(relativeLayout);
            imageView = view;
            this.relativeLayout = relativeLayout;
        }
    }
}
