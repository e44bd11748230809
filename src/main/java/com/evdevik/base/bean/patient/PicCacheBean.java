/*
 * Describes one cached image variant by type, width, cache key and URL.
 */
package com.evdevik.base.bean.patient;

public class PicCacheBean {
    public String imageType;
    public int widthSize;
    public String cacheKey;
    public String url;
}
