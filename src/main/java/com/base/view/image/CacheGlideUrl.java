/*
 * The Glide address of a record picture whose cache key leaves out the signed part of the query,
 * so the same picture hits the cache whatever its signature. It is the app's
 * com.evdevik.base.help.glide.CacheGlideUrl for the record module's PicCacheBean.
 */
package com.base.view.image;

public class CacheGlideUrl extends com.evdevik.base.help.glide.CacheGlideUrl {

    public CacheGlideUrl(PicCacheBean bean) {
        super(toAppBean(bean));
    }

    /**
     * The same picture as the app's bean type.
     */
    static com.evdevik.base.bean.patient.PicCacheBean toAppBean(PicCacheBean bean) {
        com.evdevik.base.bean.patient.PicCacheBean appBean = new com.evdevik.base.bean.patient.PicCacheBean();
        appBean.imageType = bean.getImageType();
        appBean.cacheKey = bean.getCacheKey();
        appBean.widthSize = bean.getWidthSize();
        appBean.url = bean.getUrl();
        return appBean;
    }
}
