/*
 * Binds each RecommendBean to one row of a recommended-user list: circular avatar, alias, name
 * badge, recommendation text and a follow button. The row's bean is stored as the tag of both the
 * follow button and the avatar area. This lets the two listeners supplied from outside, which
 * every row shares, recover which user was clicked. The follow button's selected state and label
 * come only from item.isSelect, so callers must update that flag for a change to survive
 * rebinding.
 */
package com.evdevik.community.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.bean.commun.RecommendBean
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.community.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RecommendListAdapter : BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_official_recommend_list) {
    var onClickListener: View.OnClickListener? = null
    var detailOnClickListener: View.OnClickListener? = null

    override fun convert(holder: BaseViewHolder, item: RecommendBean) {
        try {
            ImageUtils.loadImageWithCircle(context, item.avatarUrl, holder.getView<ImageView>(R.id.item_recommend_icon))
            holder.setText(R.id.item_recommend_name, item.alias)

            // The size is set again on every bind, so a recycled row's badge always starts at
            // wrap-content width and 16dp height.
            val mRecommendNameIcon = holder.getView<View>(R.id.item_recommend_name_icon)
            val params = mRecommendNameIcon.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = DisplayUtils.dp2px(16f)
            mRecommendNameIcon.layoutParams = params

            // Badge priority: a non-empty icon URL wins. Otherwise a "professional" userType or an
            // "官方" type description shows the official tag. Otherwise the wardmate tag is used,
            // visible only when hasMr is true. Example: icon empty and userType "professional"
            // gives the official tag.
            when {
                !TextUtils.isEmpty(item.icon) -> {
                    holder.setVisible(R.id.item_recommend_name_icon, true)
                    ImageUtils.loadImage(context, item.icon, holder.getView<ImageView>(R.id.item_recommend_name_icon))
                }
                (!TextUtils.isEmpty(item.userType) && item.userType.equals("professional")) || (!TextUtils.isEmpty(item.authorUserTypeDesc) && item.authorUserTypeDesc.equals("官方")) -> {
                    holder.setVisible(R.id.item_recommend_name_icon, true)
                    holder.getView<ImageView>(R.id.item_recommend_name_icon).setImageResource(R.mipmap.icon_usertag_official)
                }
                else -> {
                    holder.setVisible(R.id.item_recommend_name_icon, item.hasMr)
                    holder.getView<ImageView>(R.id.item_recommend_name_icon).setImageResource(R.mipmap.icon_usertag_wardmate)
                }
            }


            holder.setText(R.id.recommend_reason, item.profile)

            holder.getView<TextView>(R.id.add_concern).tag = item
            holder.getView<TextView>(R.id.add_concern).setOnClickListener(onClickListener)
            holder.getView<RelativeLayout>(R.id.item_recommend_icon_layout).setOnClickListener(detailOnClickListener)
            // The selected state and the text both follow isSelect; for example, true gives a
            // selected button reading "已关注".
            holder.getView<TextView>(R.id.add_concern).isSelected = item.isSelect
            if (item.isSelect) {
                holder.setText(R.id.add_concern, "已关注")
            } else {
                holder.setText(R.id.add_concern, "关注")
            }
            holder.getView<RelativeLayout>(R.id.item_recommend_icon_layout).tag = item
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
