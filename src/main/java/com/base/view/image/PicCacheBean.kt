/*
 * Mutable holder pairing an image URL with its type, cache key and width.
 */
package com.base.view.image

data class PicCacheBean(
    var imageType:String,
    var cacheKey:String,
    var widthSize:Int,
    var url:String,
)
