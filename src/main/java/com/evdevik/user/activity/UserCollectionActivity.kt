/*
 * Hosts two collection tabs, community diaries and patient-education material, in a view pager
 * linked to a styled tab strip. initView stores the current extra, and initData later reads that
 * value to choose the starting tab.
 */
package com.evdevik.user.activity

import androidx.fragment.app.Fragment
import com.evdevik.base.base.BaseActivity
import com.evdevik.base.view.CommonPageAdapter
import com.evdevik.user.R
import com.evdevik.user.fragment.UserDiaryCollectionFragment
import com.evdevik.user.fragment.UserMaterialCollectionFragment
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_user_collection.*

@Route(path = "/ModuleUser/UserCollectionActivity")
class UserCollectionActivity : BaseActivity<UserPresenter>() {
    private var current: String? = ""
    override fun getLayoutId() = R.layout.activity_user_collection
    override fun initView() {
        title_view.setTitle("收藏夹")
        current = intent.getStringExtra("current")
    }

    override fun initData() {
        val fragments: MutableList<Fragment?> = ArrayList()
        fragments.add(UserDiaryCollectionFragment.getInstance())
        fragments.add(UserMaterialCollectionFragment.getInstance())
        // Titles are paired with fragments by position, so both lists must keep the same order.
        var titles: MutableList<String> = arrayListOf()
        titles.add("社区日记")
        titles.add("患教知识")
        view_pager.adapter = CommonPageAdapter(supportFragmentManager, fragments, titles)
        // A limit of 2 keeps both tab fragments alive while switching.
        view_pager.offscreenPageLimit = 2
        tab_layout.setViewPager(view_pager)
        tab_layout.setTextsize(16.0f)
        tab_layout.indicatorHeight = 4.0f
        tab_layout.indicatorCornerRadius = 2.0f
        tab_layout.indicatorColor = (resources.getColor(R.color.color_678FF9))
        tab_layout.setTextSelectColor(resources.getColor(R.color.color_333333))
        tab_layout.setTextUnselectColor(resources.getColor(R.color.color_999999))

        // Only the exact string "education" opens the second tab; null, empty or any other value
        // opens the first.
        if ("education" == current){
            tab_layout.currentTab = 1
        }else{
            tab_layout.currentTab = 0
        }
    }

    override fun getTCName() = ""

}
