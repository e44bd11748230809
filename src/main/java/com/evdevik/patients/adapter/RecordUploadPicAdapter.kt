/*
 * Binds one cell of a picture grid, used as the inner adapter of RecordUploadAdapter, which passes
 * its isShowMark setting through. Each bind loads a rounded thumbnail and shows or hides a
 * coloured mark label. It also shows an animated loading layer while the picture is still
 * uploading. If a bind throws, the exception is printed and the cell is left partly bound.
 */
package com.evdevik.patients.adapter

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.util.ImageUtils
import com.evdevik.patients.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecordUploadPicAdapter(var isShowMark:Boolean = false):BaseQuickAdapter<PicBean, RecordUploadPicAdapter.Holder>(R.layout.item_record_upload_pic) {

    class Holder(view: View) : BaseViewHolder(view) {
        var pic: ImageView = view.findViewById(R.id.pic)
        var mask:RelativeLayout = view.findViewById(R.id.mask)
        var maskTitle :TextView = view.findViewById(R.id.mask_title)
        //loading
        var load_bg: LinearLayout = view.findViewById(R.id.load_bg)
        var loadgif: ImageView = view.findViewById(R.id.loadgif)

    }

    override fun convert(holder: Holder, item: PicBean) {
        try {
            // photoUrl is used when it is set; otherwise the first entry of imageItemList is
            // loaded through the cache path, so that list must hold at least one item.
            if (!TextUtils.isEmpty(item.photoUrl)) {
                ImageUtils.loadImageWithRound(context, item.photoUrl, 10, holder.pic)
            } else {
                ImageUtils.loadCacheImageWithRound(context,item.imageItemList[0], 10, holder.pic)
            }
            // The label appears only when marks are enabled and the picture has a mark; the else
            // branch hides it so a recycled cell does not keep an earlier label.
            if (isShowMark && !TextUtils.isEmpty(item!!.mark)){
                holder.mask.visibility = View.VISIBLE
                holder.mask.setBackgroundColor(item.markColor)
                holder.maskTitle.text = item.mark
            }else{
                holder.mask.visibility = View.GONE
            }
            if (item.isUploading) {
                holder.load_bg.visibility = View.VISIBLE
                // loadgif's drawable must be an AnimationDrawable, and start is skipped when it is
                // already running so rebinding does not restart the animation.
                val animationDrawable = holder.loadgif.drawable as AnimationDrawable
                if (!animationDrawable.isRunning) {
                    animationDrawable.start()
                }
            } else {
                holder.load_bg.visibility =View.GONE
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
    }
}
