/*
 * Binds one picture cell. The image comes from photoUrl, or from the first cached image item when
 * there is no URL. The cell height is derived from the grid width that the owning adapter provides
 * through layoutManager. An optional colored mark overlay sits on top, and an animated loading
 * overlay shows while the picture is uploading.
 */
package com.base.record.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.view.image.CacheGlideUrl
import com.base.view.image.ImageUtils
import com.base.view.image.PicCacheBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 图片列表适配器
 *
 * @param isShowMark 是否需要显示标题
 */
class RecordUploadPicAdapter(var isShowMark: Boolean = false) : BaseQuickAdapter<PicBean, RecordUploadPicAdapter.Holder>(R.layout.item_record_upload_pic_aar) {
    /**
     * Set by the owning adapter; while it is null, cell heights keep their layout values.
     */
    var layoutManager: GridLayoutManager? = null
    class Holder(view: View) : BaseViewHolder(view) {
        var pic: ImageView = view.findViewById(R.id.pic)
        var mask: RelativeLayout = view.findViewById(R.id.mask)
        var maskTitle: TextView = view.findViewById(R.id.mask_title)
        var load_bg: LinearLayout = view.findViewById(R.id.load_bg)
        var loadgif: ImageView = view.findViewById(R.id.loadgif)
    }

    override fun convert(holder: Holder, item: PicBean) {
        try {
            if (!TextUtils.isEmpty(item.photoUrl)) {
                item.photoUrl?.let { ImageUtils.loadImageWithRound(context, it, 10, holder.pic) }
            } else {
                // A null or empty imageItemList passes null, which loadCacheImageWithRound ignores,
                // leaving the cell without an image.
                loadCacheImageWithRound(context,item.imageItemList?.firstOrNull(), 10, holder.pic)
            }
            val layoutParams = holder.pic.layoutParams
            // The cell height is derived from one column's width. For example, width 1080 with 3
            // spans and paddingLeft 6 gives 360 - 12 = 348, and a leftMargin of 4 makes the height
            // 348 - 8 = 340.
            layoutManager?.let { it ->
                val size = it.width / it.spanCount - holder.pic.paddingLeft * 2
                (layoutParams as ViewGroup.MarginLayoutParams).height = size - layoutParams.leftMargin * 2
                holder.pic.layoutParams = layoutParams
            }
            // Both branches set the visibility, so a recycled cell never keeps an earlier
            // picture's overlay.
            if (isShowMark && !TextUtils.isEmpty(item.mark)) {
                holder.mask.visibility = View.VISIBLE
                holder.mask.setBackgroundColor(item.markColor)
                holder.maskTitle.text = item.mark
            } else {
                holder.mask.visibility = View.GONE
            }
            if (item.isUploading) {
                holder.load_bg.visibility = View.VISIBLE
                val animationDrawable = holder.loadgif.drawable as AnimationDrawable
                // Starting only when the animation is not already running keeps a rebind from
                // restarting it.
                if (!animationDrawable.isRunning) {
                    animationDrawable.start()
                }
            } else {
                val animationDrawable = holder.loadgif.drawable as AnimationDrawable
                // Stopped and hidden, so a recycled cell whose upload has finished does not keep
                // animating.
                animationDrawable.stop()
                holder.load_bg.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns silently when the cache entry or view is null; a null context throws inside the try
     * and is only logged. The same image serves as placeholder and error image.
     */
    fun loadCacheImageWithRound(context: Context?, bean: PicCacheBean?, radius: Int, imageView: ImageView?) {
        if (bean == null) return
        if (imageView == null) return
        try {
            Glide.with(context!!)
                .load(CacheGlideUrl(bean))
                .apply(RequestOptions.bitmapTransform(RoundedCorners(radius))
                    .error(R.mipmap.img_default_loading)
                    .placeholder(R.mipmap.img_default_loading))
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
