/*
 * Thin Glide wrappers that load an image into an ImageView asynchronously, with placeholder and
 * error drawables and optionally a circle crop or rounded corners. The string variants pass the
 * URI straight to Glide. The PicCacheBean variants wrap the bean in CacheGlideUrl and do nothing
 * when the bean is null. Glide.with ties each request to the lifecycle of the given context.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.evdevik.base.R;
import com.evdevik.base.bean.patient.PicCacheBean;
import com.evdevik.base.help.glide.CacheGlideUrl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtils {

    /**
     * The same drawable shows while loading and on failure. No fallback is set, so a null uri ends
     * on the error drawable.
     */
    public static void loadImage(Context mContext, String imageUri, ImageView iv_img) {
        Glide.with(mContext)
                .load(imageUri)
                .apply(new RequestOptions()
                        .error(R.mipmap.img_default_loading)
                        .placeholder(R.mipmap.img_default_loading))
                .into(iv_img);
    }

    /**
     * Both placeholder and error use the default head icon, and both are also circle-cropped by
     * this transform.
     */
    public static void loadImageWithCircle(Context mContext, String imageUri, ImageView iv_img) {
        Glide.with(mContext)
                .load(imageUri)
                .apply(RequestOptions.circleCropTransform()
                        .error(R.mipmap.icon_default_head)
                        .placeholder(R.mipmap.icon_default_head))
                .into(iv_img);
    }

    /**
     * Because a transform is set explicitly, Glide adds no crop for the ImageView's scaleType. The
     * radius is in bitmap pixels, so the visible corner changes if the view scales the bitmap.
     */
    public static void loadImageWithRound(Context mContext, String imageUri, int radius, ImageView iv_img) {
        Glide.with(mContext)
                .load(imageUri)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))
                        .error(R.mipmap.img_default_loading)
                        .placeholder(R.mipmap.img_default_loading))
                .into(iv_img);
    }

    /**
     * The caller's resource id serves as both placeholder and error drawable.
     */
    public static void loadImageWithPlace(Context mContext, String imageUri, int placeRes, ImageView iv_img) {
        Glide.with(mContext)
                .load(imageUri)
                .apply(new RequestOptions()
                        .placeholder(placeRes)
                        .error(placeRes))
                .into(iv_img);
    }

    public static void loadImageWithCirclePlace(Context mContext, String imageUri, int placeRes, ImageView iv_img) {
        Glide.with(mContext)
                .load(imageUri)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(placeRes)
                        .error(placeRes))
                .into(iv_img);
    }

    public static void loadCacheImage(Context mContext, PicCacheBean picCacheBean, ImageView iv_img) {
        if (picCacheBean == null) {
            return;
        }
        // Only exceptions thrown while building or starting the request are caught here. A later
        // load failure shows the error drawable instead.
        try {
            Glide.with(mContext)
                    .load(new CacheGlideUrl(picCacheBean))
                    .apply(new RequestOptions()
                            .error(R.mipmap.img_default_loading)
                            .placeholder(R.mipmap.img_default_loading))
                    .into(iv_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadCacheImageWithRound(Context mContext, PicCacheBean picCacheBean, int radius, ImageView iv_img) {
        if (picCacheBean == null) {
            return;
        }
        try {
            Glide.with(mContext)
                    .load(new CacheGlideUrl(picCacheBean))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))
                            .error(R.mipmap.img_default_loading)
                            .placeholder(R.mipmap.img_default_loading))
                    .into(iv_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadImageWithCircle, this uses the generic loading image rather than the head icon.
     */
    public static void loadCacheImageWhitCircle(Context mContext, PicCacheBean picCacheBean, ImageView iv_img) {
        if (picCacheBean == null) {
            return;
        }
        try {
            Glide.with(mContext)
                    .load(new CacheGlideUrl(picCacheBean))
                    .apply(RequestOptions.circleCropTransform()
                            .error(R.mipmap.img_default_loading)
                            .placeholder(R.mipmap.img_default_loading))
                    .into(iv_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
