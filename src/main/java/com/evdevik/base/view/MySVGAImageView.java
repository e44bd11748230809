/*
 * Image view for banners, pop-up cards and the splash ad. Pictures are loaded with Glide, with
 * corners rounded to a radius in dp; an animated picture (e.g. a GIF) can be started and stopped
 * with startAnimation() and stopAnimation(), so a banner page animates only while it is on screen.
 * loadFromURL fetches a picture without a view and hands the drawable to a callback once it has
 * loaded (nothing is called on failure); show() then puts such a drawable in the view, sized from
 * a design canvas. setEventData keeps the exposure event (id and parameters) that the banner's
 * exposure helper (RecyclerViewExposureHelper) reads from this view and reports.
 */
package com.evdevik.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdevik.base.BaseApplication;
import com.evdevik.base.bean.EventBean;
import com.evdevik.base.util.DisplayUtils;
import com.evdevik.base.util.ImageUtils;
import com.wp.exposure.IProvideExposureData;

public class MySVGAImageView extends AppCompatImageView implements IProvideExposureData {

    public interface OnLoadListener {
        void onLoad(Drawable drawable);
    }

    private EventBean eventData;

    public MySVGAImageView(Context context) {
        this(context, null);
    }

    public MySVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the picture at url in the background; listener (may be null) gets it once loaded.
     */
    public static void loadFromURL(String url, OnLoadListener listener) {
        Glide.with(BaseApplication.getApp())
                .load(url)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (listener != null) {
                            listener.onLoad(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Loads url into this view; a radius of 0 or less keeps square corners.
     */
    public void loadImageWithRound(Context context, String url, int radius) {
        if (radius > 0) {
            ImageUtils.loadImageWithRound(context, url, DisplayUtils.dp2px(radius), this);
        } else {
            ImageUtils.loadImage(context, url, this);
        }
    }

    /**
     * Shows drawable at its own size scaled from a width x height design canvas to the activity's
     * screen: mode 1 scales by the screen width, any other mode by the screen height.
     */
    public void show(Drawable drawable, int width, int height, int mode, Activity activity) {
        setImageDrawable(drawable);
        if (activity == null || width <= 0 || height <= 0) {
            return;
        }
        float scale = mode == 1
                ? (float) DisplayUtils.getScreenWidth(activity) / width
                : (float) DisplayUtils.getScreenHeight(activity) / height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            params.width = (int) (drawable.getIntrinsicWidth() * scale);
            params.height = (int) (drawable.getIntrinsicHeight() * scale);
            setLayoutParams(params);
        }
        startAnimation();
    }

    public void setEventData(EventBean eventData) {
        this.eventData = eventData;
    }

    /**
     * The exposure event set with setEventData, or null.
     */
    @Override
    public Object provideData() {
        return eventData;
    }

    public boolean isAnimating() {
        Drawable drawable = getDrawable();
        return drawable instanceof Animatable && ((Animatable) drawable).isRunning();
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * Stops a running animation; clear also removes the picture.
     */
    public void stopAnimation(boolean clear) {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        if (clear) {
            setImageDrawable(null);
        }
    }
}
