/*
 * Binds the rows of a list where coupons are claimed, showing each coupon's title, price and
 * description plus a claim button styled by whether it is already picked. convert holds all the
 * logic. It reads picked from each CouponBean but never changes it.
 */
package com.evdevik.user.adapter

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.bean.user.CouponListBean.CouponBean
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderCouponPickAdapter : BaseQuickAdapter<CouponBean, OrderCouponPickAdapter.CouponHolder> {

    constructor() : super(R.layout.item_order_coupon_pick)

    override fun convert(couponHolder: CouponHolder, item: CouponBean) {
        try {
            couponHolder.tv_title.text = item.title
            // Same split into whole units and hundredths as the price: 305 shows "3" and ".05",
            // and 300 hides the tail.
            couponHolder.tv_price.text = "${item.cardPrice / 100}"
            if (item.cardPrice % 100 == 0) {
                couponHolder.tv_price_tail.visibility = View.GONE
            } else {
                couponHolder.tv_price_tail.visibility = View.VISIBLE
                couponHolder.tv_price_tail.text =
                    if (item.cardPrice % 100 < 10) ".0${(item.cardPrice) % 100}" else ".${item.cardPrice % 100}"
            }
            couponHolder.tv_desc.text = item.desc

            // The category chooses both the card background and the unpicked button's text colour
            // and outline. Picked rows get identical styling in both branches.
            if (item.cardCategory.contains("faq")) {
                couponHolder.rl_coupon.setBackgroundResource(R.drawable.shape_coupon_blue)
                if (item.picked) {
                    couponHolder.tv_pick.text = "已领取"
                    couponHolder.tv_pick.setTextColor(context.resources.getColor(R.color.color_767676))
                    couponHolder.tv_pick.setBackgroundResource(R.drawable.shape_r15_e9e9e9)
                } else {
                    couponHolder.tv_pick.text = "点击领取"
                    couponHolder.tv_pick.setTextColor(context.resources.getColor(R.color.color_2969a3))
                    couponHolder.tv_pick.setBackgroundResource(R.drawable.shape_r15_tans_2969a3)
                }
            } else {
                couponHolder.rl_coupon.setBackgroundResource(R.drawable.shape_coupon_yellow)
                if (item.picked) {
                    couponHolder.tv_pick.text = "已领取"
                    couponHolder.tv_pick.setTextColor(context.resources.getColor(R.color.color_767676))
                    couponHolder.tv_pick.setBackgroundResource(R.drawable.shape_r15_e9e9e9)
                } else {
                    couponHolder.tv_pick.text = "点击领取"
                    couponHolder.tv_pick.setTextColor(Color.parseColor("#EAAB4D"))
                    couponHolder.tv_pick.setBackgroundResource(R.drawable.shape_r15_tans_eaab4d)
                }
            }

        } catch (e: Exception) {
            // An exception stops binding the rest of the row and is only printed. Views set before
            // it keep their new values, and later ones keep what the recycled row last showed.
            e.printStackTrace()
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so convert only assigns content.
     */
    class CouponHolder(view: View) : BaseViewHolder(view) {
        var tv_title: TextView = view.findViewById(R.id.tv_title)
        var tv_price: TextView = view.findViewById(R.id.tv_price)
        var tv_price_tail: TextView = view.findViewById(R.id.tv_price_tail)
        var tv_desc: TextView = view.findViewById(R.id.tv_desc)
        var tv_pick: TextView = view.findViewById(R.id.tv_pick)
        var rl_coupon: RelativeLayout = view.findViewById(R.id.rl_coupon)
    }


}
