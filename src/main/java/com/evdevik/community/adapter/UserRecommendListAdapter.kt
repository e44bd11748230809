/*
 * Binds UserRecommendListBean rows for a recommended-user list: circular avatar, alias, name
 * badge, recommendation reason, follow button and an optional avatar pendant. The bean is placed
 * as the tag on the follow button and on the avatar area, so the shared onClickListener and
 * detailOnClickListener can identify the clicked user. The follow label and the pendant are
 * written on both branches of their checks, so a recycled row does not keep the previous user's
 * values for them.
 */
package com.evdevik.community.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.bean.commun.UserRecommendListBean
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.ImageUtils
import com.evdevik.community.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserRecommendListAdapter : BaseQuickAdapter<UserRecommendListBean, BaseViewHolder>(R.layout.item_recommend_list) {
    var onClickListener: View.OnClickListener? = null
    var detailOnClickListener: View.OnClickListener? = null

    override fun convert(holder: BaseViewHolder, item: UserRecommendListBean) {
        try {
            ImageUtils.loadImageWithCircle(context, item.avatarUrl, holder.getView<ImageView>(R.id.item_recommend_icon))// 头像
            holder.setText(R.id.item_recommend_name, item.alias)  //姓名
            // The badge is made visible and resized to wrap-width by 16dp on every bind; the when
            // below still decides its final visibility.
            val mRecommendNameIcon = holder.getView<View>(R.id.item_recommend_name_icon)
            mRecommendNameIcon.visibility = View.VISIBLE
            val params = mRecommendNameIcon.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = DisplayUtils.dp2px(16f)
            mRecommendNameIcon.layoutParams = params
            // Only a custom icon URL or the "官方" type description gives a non-wardmate badge here,
            // and userType is not consulted. Otherwise the wardmate tag shows only when hasMr is
            // true.
            when {
                !TextUtils.isEmpty(item.icon) -> {
                    holder.setVisible(R.id.item_recommend_name_icon, true)
                    ImageUtils.loadImage(context, item.icon, holder.getView<ImageView>(R.id.item_recommend_name_icon))
                }
                !TextUtils.isEmpty(item.authorUserTypeDesc) && item.authorUserTypeDesc.equals("官方") -> { // 官方
                    holder.setVisible(R.id.item_recommend_name_icon, true)
                    holder.getView<ImageView>(R.id.item_recommend_name_icon).setImageResource(R.mipmap.icon_usertag_official)
                }
                else -> {
                    holder.setVisible(R.id.item_recommend_name_icon, item.hasMr)
                    holder.getView<ImageView>(R.id.item_recommend_name_icon).setImageResource(R.mipmap.icon_usertag_wardmate)
                }
            }
            holder.setText(R.id.recommend_reason, item.recommendReason)// 推荐理由
            holder.getView<TextView>(R.id.add_concern).tag = item
            holder.getView<TextView>(R.id.add_concern).setOnClickListener(onClickListener)
            holder.getView<RelativeLayout>(R.id.item_recommend_icon_layout).setOnClickListener(detailOnClickListener)
            holder.getView<TextView>(R.id.add_concern).isSelected = item.isSelect

            if (item.isSelect) {
                holder.setText(R.id.add_concern, "已关注")// 是否关注
            } else {
                holder.setText(R.id.add_concern, "关注")// 是否关注
            }
            // identity may be null, so it is checked before headPendant is read.
            if (null != item.identity && !TextUtils.isEmpty(item.identity.headPendant)) {
                ImageUtils.loadImageWithCircle(context, item.identity.headPendant, holder.getView<ImageView>(R.id.item_recommend_ornament))// 挂件
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous user's
                // pendant.
                holder.getView<ImageView>(R.id.item_recommend_ornament).setImageDrawable(null)
            }
            holder.getView<RelativeLayout>(R.id.item_recommend_icon_layout).tag = item
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
