/*
 * Builds the profile menu at runtime from server data and keeps its badges up to date. refresh
 * requests the menu as type 1 and the coupon count as type 2. A type 1 result clears ll_list and
 * adds one white section per menu group, with one inflated row per entry. Each row's red-point
 * label is tagged with its resourceCode and collected in redViews, so setRedPoint, called from
 * outside, can fill in counts by messageType; the last point list is kept and reapplied whenever
 * rows are rebuilt. The coupon row's dot is kept in disCountView and toggled by count, whichever
 * of list or count arrives first.
 */
package com.evdevik.user.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.QJHToastBean
import com.evdevik.base.bean.user.PointBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.util.SchemeUtils
import com.evdevik.base.util.TCAgentUtils
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.user.R
import com.evdevik.user.presenter.UserPresenter
import com.bumptech.glide.Glide

class UserListFragment : BaseLazyFragment<UserPresenter>(), IHttpView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_list;
    }

    override fun onLazyLoad() {
        refresh()
    }

    /**
     * Rebuilds only when ll_list has no rows, but refetches the coupon count on every resume.
     * Exceptions, such as requireView throwing when the fragment has no view, are printed and
     * ignored.
     */
    override fun onResumeLoad() {
        super.onResumeLoad()
        try {
            if (requireView().findViewById<LinearLayout>(R.id.ll_list).childCount == 0) {
                refresh()
            }
            mPresenter.newCard(2)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    fun refresh() {
        mPresenter.getUserList(1)
        mPresenter.newCard(2)
    }

    /**
     * Type 1 replaces the whole menu. redViews is reset before rows are added, so labels from
     * removed rows are no longer updated, and then the coupon count is requested again for the new
     * dot view. Type 2 stores the count and shows the coupon dot only when the count is above
     * zero.
     */
    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                val bean = (result?.data as QJHToastBean?);
                requireView().findViewById<LinearLayout>(R.id.ll_list).removeAllViews()
                redViews = ArrayList()
                initList(bean?.mine_page_zero_menu)
                initList(bean?.mine_page_first_menu)
                initList(bean?.mine_page_second_menu)
                mPresenter.newCard(2)
            }
            2 -> {
                count = result?.data as? Int ?: 0
                if (count > 0)
                    disCountView?.visibility = View.VISIBLE
                else
                    disCountView?.visibility = View.GONE
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
    }

    //竖向列表初始化
    private fun initList(list: List<QJHToastBean.ToastBean>?) {
        // Each group becomes its own white vertical section, full width with wrapped height and a
        // 10dp top margin. A null or empty group still adds an empty section.
        val sectionLayout = LinearLayout(context)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, DisplayUtils.dp2px(10f), 0, 0)
        sectionLayout.layoutParams = params
        sectionLayout.orientation = LinearLayout.VERTICAL
        sectionLayout.setBackgroundResource(R.color.color_white)
        //内容数据初始化
        setItemListData(list, sectionLayout)
        requireView().findViewById<LinearLayout>(R.id.ll_list).addView(sectionLayout)
    }

    /**
     * Last red-point data received, kept so that rows built later get their counts.
     */
    private var pointList: List<PointBean>? = null

    //小红点数据
    fun setRedPoint(list: List<PointBean>?) {
        // Matches each point bean to every label whose tag equals its messageType. Before the
        // first menu is built redViews is null, so only pointList is stored. A null or empty list
        // returns early and keeps the previous pointList.
        try {
            if (list == null || list.isEmpty()) return
            pointList = list
            for (bean in list) {
                if (redViews != null) {
                    for (view in redViews!!) {
                        if (bean.messageType == view.tag) {
                            setPoint(view, bean.messageRedPointCount)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rows are added in list order, and the divider is hidden on the last row of each group.
     */
    private fun setItemListData(list: List<QJHToastBean.ToastBean>?, linearLayout: LinearLayout) {
        if (list == null || list.isEmpty()) return
        val inflater = LayoutInflater.from(context)
        for (i in list.indices) {
            val bean = list[i]
            val view = inflater.inflate(R.layout.item_user_list, null)
            val tv = view.findViewById<TextView>(R.id.tv)
            val iv = view.findViewById<ImageView>(R.id.iv)
            val viewLine = view.findViewById<View>(R.id.view_line)

            val tvRedPoint = view.findViewById<TextView>(R.id.tv_red_point)
            // Only the row with this name gets the coupon dot. If count arrived before the row was
            // built, the dot is shown right away; otherwise the type 2 result toggles it later.
            if (bean.resourceName == "优惠券") {
                disCountView = view.findViewById<View>(R.id.red_point)
                if (count > 0 && disCountView != null)
                    disCountView!!.visibility = View.VISIBLE
            }
            tvRedPoint.tag = bean.resourceCode
            redViews?.add(tvRedPoint)
            if (i == list.size - 1) {
                viewLine.visibility = View.GONE
            } else {
                viewLine.visibility = View.VISIBLE
            }
            tv.text = bean.resourceName
            Glide.with(requireContext())
                    .load(bean.resourceUrl)
                    .into(iv)
            // Logging runs inside try, so a failure there still lets SchemeUtils.startIntent open
            // the row's schemaUrl. The event map gets activityCode and name only for non-null
            // values.
            view.setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View?) {
                    try {
                        DCUtils.onEvent(DCEvent.Mine.home, DCEvent.v0010,
                                HashMap<String, String>().apply {
                                    bean.resourceCode?.let { put("activityCode", it) }
                                    bean.resourceName?.let { put("name", it) }
                                })
                        if (bean.resourceName == "优惠券") {
                            mPresenter.newCardCount(3)
                        }
                        //埋点所有的
                        TCAgentUtils.onEvent("主功能区",
                                bean.resourceName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SchemeUtils.startIntent(context, bean.schemaUrl)
                }
            })
            // Inflating with a null parent drops the item layout's root params, so each row is
            // given full width and a fixed 51dp height here.
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(51f))
            linearLayout.addView(view)
        }
        // Reapplies the stored point counts to the labels just created.
        setRedPoint(pointList)
    }

    //红点
    private fun setPoint(tv: TextView, point: Int) {
        // Zero or a negative value hides the label; for example 3 shows the text 3.
        if (point <= 0) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = "" + point
        }
    }

    /**
     * Null until the first type 1 result, then replaced with a new list each time the menu is
     * rebuilt.
     */
    private var redViews: ArrayList<TextView>? = null //所有的小红点

    private var disCountView: View? = null

    /**
     * Kept so the coupon dot can be set when its row is built after the count has arrived.
     */
    private var count = 0 //优惠券数量

}
