/*
 * Shows a bottom sheet listing the order's usable deduction coupons and lets the user pick one.
 * The caller builds it with an OnCouponListener and fills the list through setCouponData. On
 * confirm, the caller reads the selection back through getChooseItemPrice, getChooseItemIds and
 * isBestChoice, which all delegate to OrderCouponChooseAdapter. The adapter exists only after
 * initDialog has run, so before that every public method does nothing or returns its fallback.
 */
package com.evdevik.user.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.bean.user.CouponListBean
import com.evdevik.base.dialog.BaseDialog
import com.evdevik.base.view.EmptyView
import com.evdevik.base.view.OnItemMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.adapter.OrderCouponChooseAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class OrderCouponChooseDialog(activity: Activity, var listener: OnCouponListener?) : BaseDialog(activity) {

    private var recyclerView: RecyclerView? = null
    private var couponAdapter: OrderCouponChooseAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_coupon
    }

    override fun initDialog(view: View) {
        dialog?.setGravity(Gravity.BOTTOM)
        view.findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener {
            dismiss()
        }
        // onConfirm fires before dismiss, so the caller reads the chosen coupon while the dialog
        // is still open; the close button skips this step and reports nothing.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_title).text = "抵扣券"

        recyclerView = view.findViewById(R.id.recycler_view)
        couponAdapter = OrderCouponChooseAdapter()
        val emptyView = EmptyView(activity)
        emptyView.setEmptySource(R.mipmap.icon_empty_coupon, "暂无可用抵扣券")
        couponAdapter?.setEmptyView(emptyView)
        couponAdapter?.setOnItemClickListener(object : OnItemMultiClickListener() {
            override fun onItemMultiClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // chooseOne runs only when a non-null item sits at the tapped position.
                val item = couponAdapter?.data?.get(position)
                item?.apply {
                    couponAdapter?.chooseOne(position)
                }
            }
        })
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = couponAdapter
        }
    }

    val couponData: MutableList<CouponListBean.CouponBean>? get() {
        return couponAdapter?.data
    }

    /**
     * Items are replaced first so that the best-choice ids are applied to the new list.
     */
    fun setCouponData(data: CouponListBean?){
        couponAdapter?.setNewInstance(data?.items)
        couponAdapter?.setBestChoice(data?.bestCardIds)
    }

    /**
     * Falls back to 0 when the adapter has not been created.
     */
    val chooseItemPrice: Int get() {
        return couponAdapter?.getChooseItemPrice() ?: 0
    }

    val isBestChoice: Boolean get() {
        return couponAdapter?.isBestChoice() ?: false
    }

    val chooseItemIds: List<String>? get() {
        return couponAdapter?.getChooseItemIds()
    }

    interface OnCouponListener{
        fun onConfirm()
    }

}
