/*
 * Binds coupon rows: a price kept in hundredths is split into a whole part and an optional
 * two-digit tail, and cardStatus chooses the colours, the tag, the claim button and which
 * timestamp is shown. All binding runs inside one try block, so a failing row is logged and not
 * crashed.
 */
package com.evdevik.user.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.evdevik.base.bean.user.CouponListBean
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UserCouponAdapter : BaseQuickAdapter<CouponListBean.CouponBean, UserCouponAdapter.Holder>(R.layout.item_user_coupon) {

    /**
     * Looks up every view of the coupon layout once, so each rebind reuses them.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        var name: TextView = view.findViewById(R.id.coupon_name)
        var price: TextView = view.findViewById(R.id.coupon_price)
        var title: TextView = view.findViewById(R.id.coupon_area_tv)
        var icon: TextView = view.findViewById(R.id.pick_btn)
        var iconRl: RelativeLayout = view.findViewById(R.id.coupon_icon_rl)
        var priceTail: TextView = view.findViewById(R.id.coupon_price_tail_tv)
        var tag:TextView = view.findViewById(R.id.tag)
        var time:TextView = view.findViewById(R.id.time)
    }

    override fun convert(holder: Holder, item: CouponListBean.CouponBean) {
        try {
            holder.name.text = item.title
            // Integer division gives the whole units, e.g. cardPrice 1205 shows "12".
            holder.price.text = "${item.cardPrice/100}"
            if ((item.cardPrice % 100) == 0) {
                holder.priceTail.visibility = View.GONE
            } else {
                holder.priceTail.visibility = View.VISIBLE
                // The remainder is padded to two digits: 1205 gives ".05", 1250 gives ".50", and
                // 1200 hides the tail.
                holder.priceTail.text = if ((item.cardPrice % 100) < 10) ".0${item.cardPrice % 100}" else ".${item.cardPrice % 100}"
            }
            holder.title.text = item.desc
            // A null category becomes empty, so the contains("faq") checks below cannot throw.
            // This writes back into the item itself.
            if(item.cardCategory == null) {
                item.cardCategory = ""
            }
            // Status 0 and 2 use blue or yellow by category. Status 1 is always gray, and status 2
            // shows the button.
            when (item.cardStatus) {
                0 -> {
                    holder.icon.visibility = View.GONE
                    if (item.cardCategory.contains("faq")) {
                        holder.iconRl.setBackgroundResource(R.drawable.shape_coupon_blue)
                        holder.tag.text = "问答专券"
                        holder.tag.setBackgroundResource(R.drawable.shape_r3_2969a3)
                    } else {
                        holder.iconRl.setBackgroundResource(R.drawable.shape_coupon_yellow)
                        holder.tag.text = "限时活动"
                        holder.tag.setBackgroundResource(R.drawable.shape_r3_eaab4d)
                    }
                    // With no receive time a fixed label is shown. Otherwise only the text before
                    // the first space is kept.
                    if (item.gmtReceive == null) {
                        holder.time.text = "系统赠券"
                    }else
                        holder.time.text = "领取时间：${item.gmtReceive.split(" ")[0]}"
                }
                1 -> {
                    holder.icon.visibility = View.GONE
                    holder.iconRl.setBackgroundResource(R.drawable.shape_coupon_gray)
                    // A null gmtConsume throws here, and the catch below ends binding for this
                    // row.
                    holder.time.text = "使用时间：${item.gmtConsume.split(" ")[0]}"
                    if (item.cardCategory.contains("faq")) {
                        holder.tag.text = "问答专券"
                        holder.tag.setBackgroundResource(R.drawable.shape_r3_c2c2c2)
                    } else {
                        holder.tag.text = "限时活动"
                        holder.tag.setBackgroundResource(R.drawable.shape_r3_c2c2c2)
                    }
                }
                2 -> {
                    holder.icon.visibility = View.VISIBLE
                    // The card background and tag follow the category, picked or not; a picked
                    // coupon only restyles the button.
                    if (item.cardCategory.contains("faq")) {
                        holder.iconRl.setBackgroundResource(R.drawable.shape_coupon_blue)
                        holder.tag.text = "问答专券"
                        holder.tag.setBackgroundResource(R.drawable.shape_r3_2969a3)
                    } else {
                        holder.iconRl.setBackgroundResource(R.drawable.shape_coupon_yellow)
                        holder.tag.text = "限时活动"
                        holder.tag.setBackgroundResource(R.drawable.shape_r3_eaab4d)
                    }
                    if (item.picked) {
                        holder.icon.text = "已领取"
                        holder.icon.setTextColor(context.resources.getColor(R.color.color_767676))
                        holder.icon.setBackgroundResource(R.drawable.shape_r15_e9e9e9)
                    } else {
                        holder.icon.text = "点击领取"
                        if (item.cardCategory.contains("faq")) {
                            holder.icon.setTextColor(context.resources.getColor(R.color.color_2969a3))
                            holder.icon.setBackgroundResource(R.drawable.shape_r15_tans_2969a3)
                        } else {
                            holder.icon.setTextColor(context.resources.getColor(R.color.color_eaab4d))
                            holder.icon.setBackgroundResource(R.drawable.shape_r15_trans_eaab4d)
                        }
                    }
                    // Status 2 always clears the time, since nothing was received or used yet.
                    holder.time.text = ""
                }
            }
        } catch (e: Exception) {
            // The error is only printed. The row keeps whatever was set before it.
            e.printStackTrace()
        }
    }

}
