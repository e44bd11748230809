/*
 * Shows a bottom sheet of deduction coupons the user can claim for an order. Each tap on an
 * unclaimed coupon marks it picked in place and passes its cardId to OnCouponListener.onItemClick.
 * Every close reaches the caller through onDismiss. setCouponData fills the list and must come
 * after initDialog, which creates the adapter; before that the call does nothing.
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
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.view.EmptyView
import com.evdevik.base.view.OnItemMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.adapter.OrderCouponPickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

class OrderCouponPickDialog(activity: Activity, var listener: OnCouponListener?) : BaseDialog(activity) {

    private var recyclerView: RecyclerView? = null
    private var couponAdapter: OrderCouponPickAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_coupon
    }

    override fun initDialog(view: View) {
        // Both buttons below only dismiss, so this hook is how the caller learns the sheet has
        // closed.
        dialog?.setGravity(Gravity.BOTTOM)
            ?.setOnDismissListener {
                listener?.onDismiss()
            }
        view.findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_title).text = "领取抵扣券"

        recyclerView = view.findViewById(R.id.recycler_view)
        couponAdapter = OrderCouponPickAdapter()
        val emptyView = EmptyView(activity)
        emptyView.setEmptySource(R.mipmap.icon_empty_coupon, "暂无可领抵扣券")
        couponAdapter?.setEmptyView(emptyView)
        couponAdapter?.setOnItemClickListener(object : OnItemMultiClickListener() {
            override fun onItemMultiClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = couponAdapter?.data?.get(position)
                item?.apply {
                    // A coupon that is already picked only shows the toast "您已领取该卡券" (you have
                    // already claimed this coupon).
                    if (picked) {
                        ToastManager.getInstance().showToast("您已领取该卡券")
                    } else {
                        // The flag is set and the row redrawn before the caller is told, so a
                        // second tap on the same coupon hits the toast branch even before the
                        // caller responds.
                        this.picked = true
                        couponAdapter?.notifyItemChanged(position)
                        listener?.onItemClick(cardId)
                    }
                }
            }
        })
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = couponAdapter
        }
    }

    /**
     * The passed list becomes the adapter's data, so the picked flags shown come from these beans.
     */
    fun setCouponData(data: MutableList<CouponListBean.CouponBean>?){
        couponAdapter?.setNewInstance(data)
    }

    interface OnCouponListener {
        fun onItemClick(cardId: String)

        fun onDismiss()
    }

}
