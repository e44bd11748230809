/*
 * Gives Glide a cache key for picture URLs that drops the query portion before "resize" while
 * keeping the resize parameters. The same image therefore hits the cache even when other query
 * values change.
 */
package com.evdevik.base.help.glide;

import com.evdevik.base.bean.patient.PicCacheBean;
import com.bumptech.glide.load.model.GlideUrl;

public class CacheGlideUrl extends GlideUrl {
    private PicCacheBean bean;

    public CacheGlideUrl(PicCacheBean bean) {
        super(bean.url);
        this.bean = bean;
    }

    @Override
    public String getCacheKey() {
        if (bean != null) {
            if (bean.url.indexOf("?") > 0 && bean.url.indexOf("resize") > 0) {
                return bean.url.substring(0, bean.url.indexOf("?")) +
                        bean.url.substring(bean.url.indexOf("resize"), bean.url.length());
            } else {
                return bean.url;
            }
        } else {
            return super.getCacheKey();
        }
    }
}
