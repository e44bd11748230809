/*
 * Shows the user's record pictures in a four-column grid, with paging, a category filter and
 * optional multi-select. The "max" intent extra controls the mode: 0 means browse only, and a
 * positive value allows selecting up to max items. In that mode the confirm button posts the
 * selected items on EventBus as "EVENT_ROUTER_CALL" and closes the screen. initData requests page
 * `page` of `size` items in category `t`. onSuccess rebuilds the category popup while no filter is
 * set, then replaces the grid data on page 1 or appends to it on later pages. Refresh, load-more
 * and category picks all work by changing page or t and then calling initData.
 */
package com.evdevik.patients.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.PicBean
import com.evdevik.base.bean.patient.RecordMenuBean
import com.evdevik.base.help.event.EventMessage
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.ToastManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.view.EmptyView
import com.evdevik.patients.R
import com.evdevik.patients.adapter.RecordFoldAdapter
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_record_fold.*

@Route(path = "/ModulePatient/RecordFoldActivity")
class RecordFoldActivity : BaseActivity<PatientPresenter>(), IHttpView {
    private var adapter: RecordFoldAdapter? = null
    /**
     * A 1-based page number: load-more increments it, while refresh and a category change reset it
     * to 1.
     */
    private var page = 1
    /**
     * Page size; a response with exactly this many records turns load-more on, and a shorter one
     * turns it off.
     */
    private var size = 30
    /**
     * 0 turns off selection and hides the confirm button; otherwise it caps how many items can be
     * selected.
     */
    private var max = 0
    /**
     * Category filter sent to getMineBook; empty means all categories, and it also decides whether
     * onSuccess rebuilds the popup.
     */
    private var t = ""
    /**
     * Null until the first successful response builds it, so tapping the category row earlier does
     * nothing.
     */
    private var mListPop: ListPopupWindow? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_record_fold
    }

    override fun initView() {
        max = intent.getIntExtra("max", 0)
        title_view.setTitle("病历文件夹")
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request, and onSuccess relies on page != 1 to
                // append rather than replace.
                this@RecordFoldActivity.page++;
                this@RecordFoldActivity.initData();
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@RecordFoldActivity.page = 1;
                this@RecordFoldActivity.initData();

            }

        })
        adapter = RecordFoldAdapter()
        //设置空界面
        val emptyView =
            EmptyView(this)
        emptyView.setEmptySource(R.mipmap.icon_patient_auth_empty, "您的病历夹为空")
        adapter!!.setEmptyView(emptyView)
        adapter!!.showSelect = max != 0
        if (max != 0) {
            adapter!!.addChildClickViewIds(R.id.rl_select)
            // Deselecting is always allowed, but selecting only works while selectCount < max.
            // With max 3 and three items selected, tapping a fourth shows the limit toast, and
            // tapping a selected one drops the count to 2.
            adapter!!.setOnItemChildClickListener { adapter, view, position ->
                if (this@RecordFoldActivity.adapter!!.data[position].isSelect) {
                    this@RecordFoldActivity.adapter!!.data[position].isSelect =
                        !this@RecordFoldActivity.adapter!!.data[position].isSelect
                    this@RecordFoldActivity.adapter!!.notifyItemChanged(position)
                    setSubmitButton()
                } else {
                    if (this@RecordFoldActivity.adapter!!.selectCount < max) {
                        this@RecordFoldActivity.adapter!!.data[position].isSelect =
                            !this@RecordFoldActivity.adapter!!.data[position].isSelect
                        this@RecordFoldActivity.adapter!!.notifyItemChanged(position)
                        setSubmitButton()
                    } else {
                        ToastManager.getInstance().showToast("最多只能选择" + this@RecordFoldActivity.max + "张图片")
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RelativeLayout>(R.id.rl_category).setOnClickListener {
            // The arrow turns to 270 degrees while the popup is open, and the popup's dismiss
            // listener puts it back to 90.
            findViewById<ImageView>(R.id.iv_category).rotation = 270f
            mListPop?.show()
        }
        if (max != 0) {
            findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE

        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // With nothing selected the button does nothing, so the screen only closes after
            // posting a non-empty selection.
            if (adapter!!.selectData != null && adapter!!.selectData.size > 0) {
                EventBus.getDefault().post(
                    EventMessage(
                        "EVENT_ROUTER_CALL",
                        adapter!!.selectData
                    )
                )
                finish()
            }
        }

    }

    override fun initData() {
        mPresenter.getMineBook(this, page, size, t, 1)

    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                // The response is expected to hold a "summarys" array for the menu and an
                // "items.records" array for the grid.
                var resultObject = result?.data as JSONObject?
                if (TextUtils.isEmpty(t)) {
                    //防止重复刷新菜单
                    val data = resultObject?.getJSONArray("summarys")
                    // If the summaries are missing or parse to null, an empty list is used, so the
                    // popup still gets the "all" entry.
                    val menuList = JSON.parseArray(data?.toJSONString(), RecordMenuBean::class.java)
                        ?: ArrayList()
                    val recordMenuBean = RecordMenuBean()
                    recordMenuBean.typeName = "全部"
                    // The "all" entry is put at index 0, so popup position i lines up with
                    // menuList[i], and position 0 clears the filter.
                    menuList.add(0, recordMenuBean)
                    initPop(menuList);
                }

                val array = JSON.parseArray(
                    resultObject?.getJSONObject("items")
                        ?.getJSONArray("records")
                        ?.toJSONString(), PicBean::class.java
                ) ?: ArrayList()
                // With size 30, a page of 30 records enables load-more, while a page of 12
                // disables it because the end has been reached.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(array.size == size)
                if (page == 1) {
                    // Page 1 replaces all items, so the confirm label is recounted against the new
                    // data; appended pages keep existing selections and leave the label alone.
                    adapter?.setNewInstance(array)
                    setSubmitButton()
                } else {
                    adapter?.addData(array)
                }
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            1 -> {
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        }
    }

    /**
     * Shows the selected count on the confirm button with the main background, for example two
     * items give "（已选择2张）". With no selection it shows the plain label on a grey #a0a0a0
     * background.
     */
    private fun setSubmitButton() {
        if ((adapter?.selectCount ?: 0) > 0) {
            findViewById<TextView>(R.id.tv_confirm).text = "确认选择（已选择" + adapter?.selectCount + "张）"
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.selector_r0_btn_main)
        } else {
            findViewById<TextView>(R.id.tv_confirm).text = "确认选择"
            findViewById<TextView>(R.id.tv_confirm).setBackgroundColor(Color.parseColor("#a0a0a0"))

        }

    }

    override fun getTCName(): String {
        return ""
    }

    /**
     * Builds the category popup from the menu names. It is full width, one third of the screen
     * high (640 pixels on a 1920 screen), anchored under the category row and modal.
     */
    private fun initPop(menuList: List<RecordMenuBean>) {
        val dataList = ArrayList<String>()
        for (bean in menuList) {
            dataList.add(bean.typeName)
        }
        mListPop = ListPopupWindow(this)
        mListPop!!.setAdapter(
            ArrayAdapter(
                mContext, android.R.layout.simple_list_item_1, dataList
            )
        )
        mListPop!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        mListPop!!.height = DisplayUtils.getScreenHeight(this) / 3
        mListPop!!.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.color_white)))
        mListPop!!.anchorView = findViewById<RelativeLayout>(R.id.rl_category)
        mListPop!!.isModal = true
        // the listener dismisses the popup it belongs to, even if a newer one has replaced mListPop
        val listPop = mListPop!!
        mListPop!!.setOnItemClickListener { _, _, i, _ ->
            if (i == 0) {
                findViewById<TextView>(R.id.tv_category).text = "全部"
                t = ""
            } else {
                findViewById<TextView>(R.id.tv_category).text = menuList[i].typeName
                t = menuList[i].type
            }
            // The page is reset before reloading, so the filtered results replace the grid instead
            // of being appended to it.
            page = 1
            initData()
            listPop.dismiss()
        }
        mListPop!!.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_category).rotation = 90f

        }


    }
}
