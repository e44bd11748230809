/*
 * Loads pictures into image views for the record module: the app's
 * com.evdevik.base.util.ImageUtils, plus loadCacheImage for the module's own PicCacheBean.
 */
package com.base.view.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageUtils extends com.evdevik.base.util.ImageUtils {

    public static void loadCacheImage(Context mContext, PicCacheBean picCacheBean, ImageView iv_img) {
        loadCacheImage(mContext, picCacheBean == null ? null : CacheGlideUrl.toAppBean(picCacheBean), iv_img);
    }
}
