/*
 * Shows a three-page swipeable intro and closes itself from a button that appears only on the last
 * page. initData fills view_pager with three GuideFragment pages and binds guide_indicator to it.
 * initView adds the page listener that shows or hides tv_go, plus the tv_go click that closes the
 * screen. Both methods work on views from the layout returned by getLayoutId.
 */
package com.evdevik.patient.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.view.CommonPageAdapter
import com.evdevik.patient.R
import com.evdevik.patient.fragment.GuideFragment
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : SimpleBaseActivity() {

    override fun getTCName(): String {
        return DCEvent.Home.GUIDE
    }

    override fun initView() {
        // With three pages, a limit of 3 keeps every page's fragment alive, so swiping back and
        // forth never recreates one.
        view_pager.offscreenPageLimit = 3
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                try {
                    // Index 2 is the last of the three pages added in initData. Swiping back to
                    // page 0 or 1 hides tv_go again, so the exit button is visible only on the
                    // final page.
                    if (position == 2) {
                        if (tv_go.visibility == View.GONE) {
                            tv_go.visibility = View.VISIBLE
                        }
                    } else {
                        if (tv_go.visibility == View.VISIBLE) {
                            tv_go.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        tv_go.setOnClickListener {
            // The click is logged under the same event name this screen returns from getTCName,
            // and then the screen closes.
            DCUtils.onEvent(DCEvent.Home.GUIDE, DCEvent.V0001)
            finish()
        }
    }



    override fun initData() {
        val list = ArrayList<Fragment>()
        list.add(GuideFragment.newInstance(0))
        list.add(GuideFragment.newInstance(1))
        list.add(GuideFragment.newInstance(2))
        view_pager.adapter = CommonPageAdapter(supportFragmentManager, list)

        // This runs after the adapter is set, so the indicator is bound to a pager that already
        // holds all three pages.
        guide_indicator.setViewPager(view_pager)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun isChangeHead(): Boolean {
        return false
    }

}
