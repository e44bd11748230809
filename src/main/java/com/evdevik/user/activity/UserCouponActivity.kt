/*
 * Shows coupons in three tabs (unused, used and not yet claimed), each a UserCouponFragment built
 * for its type. It opens on the tab given by the index extra.
 */
package com.evdevik.user.activity

import androidx.fragment.app.Fragment
import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.view.CommonPageAdapter
import com.evdevik.user.R
import com.evdevik.user.fragment.UserCouponFragment
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_user_coupon.*

@Route(path = "/ModuleUser/UserCouponActivity")
class UserCouponActivity : SimpleBaseActivity() {

    private var index : Int = 0

    override fun getLayoutId() = R.layout.activity_user_coupon

    override fun getTCName() = DCEvent.Mine.coupon

    override fun initView() {
        title_view.setTitle("优惠券")
        index = intent.getIntExtra("index", 0)
    }

    override fun initData() {
        val fragments: MutableList<Fragment?> = ArrayList()
        // Fragment order must match the titles below, so index 0, 1 and 2 select unused, used and
        // unclaimed.
        fragments.add(UserCouponFragment.getInstance(UserCouponFragment.TYPE_UN_USE))
        fragments.add(UserCouponFragment.getInstance(UserCouponFragment.TYPE_USED))
        fragments.add(UserCouponFragment.getInstance(UserCouponFragment.TYPE_UN_PICK))
        var titles: MutableList<String> = arrayListOf()
        titles.add("未使用")
        titles.add("已使用")
        titles.add("未领取")
        view_pager.adapter = CommonPageAdapter(supportFragmentManager, fragments, titles)
        // A limit of 3 keeps all three tab fragments alive while switching.
        view_pager.offscreenPageLimit = 3
        tab_layout.setViewPager(view_pager)
        tab_layout.currentTab = index

    }


}
