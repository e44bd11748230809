/*
 * Binds the rows of a coupon picker for an order and keeps each row's selection in the choosed
 * flag of its CouponBean. chooseOne toggles one row under the stacking rules. setBestChoice
 * preselects rows whose cardId is in a given list and keeps that list, and isBestChoice later
 * compares the current selection with it. The price, id and item queries each read choosed from
 * data in row order, so their results line up row for row.
 */
package com.evdevik.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdevik.base.bean.user.CouponListBean.CouponBean
import com.evdevik.base.manager.ToastManager
import com.evdevik.user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections

class OrderCouponChooseAdapter : BaseQuickAdapter<CouponBean, OrderCouponChooseAdapter.CouponHolder> {


    /**
     * Card ids last passed to setBestChoice. Until that call the list is empty, so isBestChoice
     * matches only an empty selection.
     */
    private var mBestIds = arrayListOf<String>()

    constructor() : super(R.layout.item_order_coupon_choose)

    override fun convert(couponHolder: CouponHolder, item: CouponBean) {
        try {
            couponHolder.tv_title.text = item.title
            // cardPrice is an integer split into whole units and hundredths: 1205 shows "12" here
            // and ".05" in the tail, 1250 shows ".50", and 1200 hides the tail.
            couponHolder.tv_price.text = "${item.cardPrice / 100}"
            if (item.cardPrice % 100 == 0) {
                couponHolder.tv_price_tail.visibility = View.GONE
            } else {
                couponHolder.tv_price_tail.visibility = View.VISIBLE
                couponHolder.tv_price_tail.text =
                    if (item.cardPrice % 100 < 10) ".0${(item.cardPrice) % 100}" else ".${item.cardPrice % 100}"
            }
            couponHolder.tv_desc.text = item.desc
            if (item.choosed) {
                couponHolder.iv_choose.setImageResource(R.mipmap.icon_login_cb_check)
            } else {
                couponHolder.iv_choose.setImageResource(R.mipmap.icon_login_cb_normal)
            }
            if (item.cardCategory.contains("faq")) {
                couponHolder.rl_coupon.setBackgroundResource(R.drawable.shape_coupon_blue)
            } else {
                couponHolder.rl_coupon.setBackgroundResource(R.drawable.shape_coupon_yellow)
            }
        } catch (e: Exception) {
            // Any exception stops binding the rest of the row and is only printed.
            e.printStackTrace()
        }
    }

    class CouponHolder(view: View) : BaseViewHolder(view) {
        var tv_title: TextView = view.findViewById(R.id.tv_title)
        var tv_price: TextView = view.findViewById(R.id.tv_price)
        var tv_price_tail: TextView = view.findViewById(R.id.tv_price_tail)
        var tv_desc: TextView = view.findViewById(R.id.tv_desc)
        var iv_choose: ImageView = view.findViewById(R.id.iv_choose)
        var rl_coupon: RelativeLayout = view.findViewById(R.id.rl_coupon)
    }


    /**
     * Toggles the row at position, which must be a valid index into data, then redraws every row.
     * A non-stackable coupon can be selected only when nothing else is selected. A stackable
     * coupon is refused only when exactly one coupon is selected and that coupon is non-stackable.
     */
    fun chooseOne(position: Int) {
        val item = data[position]
        if (!item.isSuperposition) {
            if (item.choosed) {
                //单选取消选择
                item.choosed = false
            } else {
                //单选，未选择：已有选中的券则提示，否则选中
                if (getChooseItemIds().isNotEmpty()) {
                    ToastManager.getInstance().showToast("此券不可叠加使用")
                } else {
                    item.choosed = !item.choosed
                }
            }
        } else {
            if (getChooseItemIds().size == 1 && !getChooseItems()[0].isSuperposition) {
                //已选择不可叠加使用的券
                ToastManager.getInstance().showToast("已选择不可叠加使用的券")
            } else {
                //叠加使用
                item.choosed = !item.choosed
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Adds up cardPrice of the selected rows in the same integer units and returns 0 when nothing
     * is selected.
     */
    fun getChooseItemPrice(): Int {
        var price = 0
        for (index in data.indices) {
            if (data[index].choosed) {
                price += data[index].cardPrice
            }
        }
        return price
    }

    fun getChooseItemIds(): List<String> {
        val list = mutableListOf<String>()
        data.forEachIndexed { _, couponBean ->
            if (couponBean.choosed) {
                list.add(couponBean.cardId)
            }
        }
        return list
    }

    fun getChooseItems(): List<CouponBean> {
        val list = mutableListOf<CouponBean>()
        data.forEachIndexed { _, couponBean ->
            if (couponBean.choosed) {
                list.add(couponBean)
            }
        }
        return list
    }

    /**
     * Marks each row whose cardId appears in bestCardIds without clearing rows that are already
     * selected. A null list leaves both the selection and the stored ids untouched.
     */
    fun setBestChoice(bestCardIds: List<String>?) {
        if (bestCardIds == null) {
            return
        }
        mBestIds.clear()
        mBestIds.addAll(bestCardIds)
        for (i in data.indices) {
            for (j in mBestIds.indices) {
                if (data[i].cardId == mBestIds[j]) {
                    data[i].choosed = true
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Sorts both lists in place, which also reorders mBestIds, then compares their string forms.
     * They match only when they hold the same ids with the same counts.
     */
    fun isBestChoice(): Boolean {
        val ids = getChooseItemIds()
        Collections.sort(ids)
        Collections.sort(mBestIds)
        return ids.toString() == mBestIds.toString()
    }
}
