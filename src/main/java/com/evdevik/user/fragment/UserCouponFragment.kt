/*
 * Shows one category of the user's coupons as a paged list with pull-to-refresh and load-more, the
 * category being the type that getInstance stores in the arguments. onLazyLoad reads that type,
 * wires the refresh layout and adapter, then calls autoRefresh, whose onRefresh asks the presenter
 * for page 1 under request code 1. Responses come back through onSuccess and onError keyed by
 * request code: 1 fills or extends the list, 2 removes the row whose pick button was tapped.
 * mPosition carries the tapped row index from the click to the code-2 response.
 */
package com.evdevik.user.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.user.CouponListBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.EmptyView
import com.evdevik.base.view.OnItemChildMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.adapter.UserCouponAdapter
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_user_coupon.*

/**
 * 优惠券 碎片
 */
class UserCouponFragment : BaseLazyFragment<UserPresenter>(), IHttpView {
    private var mAdapter: UserCouponAdapter? = null
    private var mType = 0
    // One-based page number: onRefresh resets it to 1, onLoadMore increments it before requesting,
    // and onSuccess uses page == 1 to choose replacing over appending.
    private var page = 1
    // Sent as the page size with every request and also used as the full-page test that decides
    // whether load-more stays enabled.
    private var size = 10
    // Stays -1 until a pick button is tapped.
    private var mPosition = -1

    companion object {
        val TYPE_UN_USE = 0 //0 未使用
        val TYPE_USED = 1 //1 已使用
        val TYPE_UN_PICK = 2 //2 未领取
        /**
         * The "type" key written here is read back with arguments!! in onLazyLoad, so the fragment
         * must be created through this method.
         */
        fun getInstance(type: Int): UserCouponFragment {
            val fragment = UserCouponFragment()
            val bundle = Bundle()
            bundle.putInt("type", type) //0未使用 1已使用 2未领取
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onLazyLoad() {
        mType = arguments!!.getInt("type")
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()

            }
        })
        val adapter = UserCouponAdapter()
        val mEmptyView = EmptyView(context)
        mEmptyView.setEmptySource(R.mipmap.icon_empty_coupon, "暂无优惠券")
        adapter.setEmptyView(mEmptyView)
        // Only taps on pick_btn reach the child click listener below.
        adapter.addChildClickViewIds(R.id.pick_btn)
        adapter.setOnItemChildClickListener(object : OnItemChildMultiClickListener() {
            override fun onItemChildMultiClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Kept so that the request-2 success can remove this same row.
                mPosition = position
                val item = adapter.data[position]
                // Request code 2 routes the response to the removal branch of onSuccess.
                mPresenter.getUserPickCoupon(context,item!!?.cardId, 2)
            }
        })
        mAdapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter
        // autoRefresh triggers onRefresh, which performs the first load with page 1.
        refresh_layout.autoRefresh()
    }

    private fun getData() {
        // The trailing 1 is the request code that onSuccess and onError match on.
        mPresenter.getOldCouponList(mType, page, size, 1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_coupon
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1) {
            // Both indicators are finished whichever gesture started the request.
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
            // Reads data.items.records as a JSON array of CouponBean; if any level is missing the
            // safe calls carry null through.
            var list = JSON.parseArray((result?.data as JSONObject?)?.getJSONObject("items")?.getJSONArray("records")
                    ?.toJSONString(), CouponListBean.CouponBean::class.java)
            // Load-more stays on only when a full page arrived: with size 10, 10 records enable
            // it, while 7 records or a null list disable it.
            refresh_layout.setEnableLoadMore(list?.size == size)
            if (page == 1) {
                mAdapter?.setNewInstance(list)
            } else {
                list?.let { mAdapter?.addData(it) }
            }
        } else if (type == 2) {
            // Removes the row at the index stored by the last pick click.
            mAdapter?.removeAt(mPosition);
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        // Only list requests stop the indicators; a failed pick leaves the list unchanged.
        if (type == 1) {
            if (page > 1) page--
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
        }
    }

}
