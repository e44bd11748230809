/*
 * Binds rows of saved learning materials: title, category, cover picture and a play mark for
 * videos. Binding a row also logs an analytics event carrying the item's resourceId.
 */
package com.evdevik.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evdevik.base.bean.user.MaterialCollectionBean
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.user.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserMaterialCollectionAdapter :
    BaseQuickAdapter<MaterialCollectionBean, UserMaterialCollectionAdapter.Holder>(R.layout.item_user_material) {

    class Holder(view: View) : BaseViewHolder(view) {
       var tv_education_title: TextView = view.findViewById(R.id.tv_education_title)
       var iv_video_img: ImageView = view.findViewById(R.id.iv_video_img)
       var iv_video_play: ImageView = view.findViewById(R.id.iv_video_play)
       var tv_education_second_title: TextView = view.findViewById(R.id.tv_education_second_title)
    }

    override fun convert(holder: Holder, item: MaterialCollectionBean) {
        try {
            holder.tv_education_title.text = item.title
            holder.tv_education_second_title.text = item.categoryName
            // Only the exact type "video" shows the play overlay. Every other value hides it, so a
            // recycled row never keeps a stale overlay.
            if(item.materialType == "video"){
                holder.iv_video_play.visibility = View.VISIBLE
            }else
                holder.iv_video_play.visibility = View.GONE

            // The default card image is shown while the cover loads and stays if loading fails or
            // the URL is unusable.
            Glide.with(context).load(item.coverPic).apply(
                RequestOptions().error(R.mipmap.default_card)
                    .placeholder(R.mipmap.default_card)
            ).into(holder.iv_video_img)

            // This runs on every bind, so a row that scrolls back into view is reported again. The
            // resourceId is sent under the key documentId.
            val params = HashMap<String, Any>()
            params["documentId"] = item.resourceId
            DCUtils.onEvent("001600330001", params)

        } catch (e: Exception) {
            // Any binding failure is only printed, leaving the row partly filled.
            e.printStackTrace()
        }
    }

}
