/*
 * Lists expert doctors filtered by cancer type, province and keyword, with paging. On start the
 * cancer-type list is fetched under request code 2. Its response builds the horizontal menu and
 * triggers the first doctor query under request code 1. A menu tap, a search, a province pick or
 * pull-to-refresh resets pageNum to 1 and calls getData, while load more increments it. onSuccess
 * replaces the list on page 1 and appends otherwise, and cancerCurrentId, province, keyword and
 * pageNum are the shared state every query reads.
 */
package com.evdevik.patients.activity

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter

import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.LinearLayoutManager

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.CancerBean
import com.evdevik.base.bean.patient.DoctorGroupBean
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.AppUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.base.view.EmptyView
import com.evdevik.patients.R
import com.evdevik.patients.adapter.DoctorListAdapter
import com.evdevik.patients.adapter.DoctorMenuAdapter
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_doctor_group.*

/**
 * 专家门诊
 */
@Route(path = "/ModulePatient/DoctorGroupActivity")
class DoctorGroupActivity : BaseActivity<PatientPresenter>(), IHttpView {

    private var listAdapter: DoctorListAdapter? = null
    private var menuAdapter: DoctorMenuAdapter? = null
    private var mListPop: ListPopupWindow? = null
    // Page number sent with each query; 1 makes the response replace the list, anything higher
    // appends to it.
    private var pageNum = 1
    // 0 is the id of the '全部病种' entry that reArray inserts at the front of the menu.
    private var cancerCurrentId: Int = 0//当前选中癌种id
    // Null until initProvinceData matches the user's area code or a popup item is picked; it is
    // sent unchanged with the query.
    private var province: String? = null
    private var keyword: String? = null
    private var provinceList: ArrayList<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_doctor_group
    }

    override fun initView() {
        // Runs first because it creates mListPop, which the filter click below dereferences, and
        // it may preset province before any query.
        initProvinceData()
        rl_close.setOnClickListener {
            finish()
        }
        menuAdapter = DoctorMenuAdapter().apply {
            setOnItemClickListener { _, _, position ->
                cancerCurrentId = data[position].cancerTypeId
                mPosition = position
                notifyDataSetChanged()
                // Reset so the response replaces the list instead of appending to the previous
                // category's results.
                pageNum = 1
                // Named on the activity: inside the adapter's apply block a bare getData() is the
                // adapter's own data getter (its BaseQuickAdapter is Java here), not this query.
                this@DoctorGroupActivity.getData()
            }
        }
        recycler_menu.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_menu.adapter = menuAdapter

        listAdapter = DoctorListAdapter().apply {
            setOnItemClickListener { _, _, position ->
                RouterManager.getInstance().openWebViewActivity("/doctorMap/detail.html?doctorId=${data[position].id}", "医生详情")
            }
            //设置空样式页面
            val emptyView = EmptyView(mContext)
            emptyView.setEmptySource(R.mipmap.icon_empty_doctor, "暂无专家信息")
            setEmptyView(emptyView)
        }
        recycler_list.layoutManager = LinearLayoutManager(this)
        recycler_list.adapter = listAdapter
        ll_filter.setOnClickListener {

            mListPop!!.show()
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Kept in sync on every keystroke, so refresh and load more use the current text
                // even if search was never pressed.
                keyword = editable.toString()
            }
        })
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏键盘
                val imm = v.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                keyword = et_search.text.toString()
                pageNum = 1
                getData()
                return@setOnEditorActionListener true
            }
            // Other IME actions are not consumed and fall through to default handling.
            return@setOnEditorActionListener false
        }
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getData()
            }
        })
    }

    override fun initData() {
        // The trailing number is the request code passed back to onSuccess and onError; 2 selects
        // the cancer-type branch, and 1, used by getData, selects the doctor list.
        mPresenter.getDoctorCancerList(2)
    }

    override fun getTCName(): String {
        return ""
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Both are stopped because refresh and load more share one request code, and
                // either could be pending.
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                val data = result?.data as HttpList<DoctorGroupBean>?
                refresh_layout.setEnableLoadMore((data?.records?.size ?: 0) == 10)
                if (pageNum == 1) {
                    //第一页回来
                    listAdapter?.setNewInstance(data?.records)
                } else {
                    listAdapter?.addData(data!!.records)
                }

            }

            2 -> {
                val list = result?.data as ArrayList<CancerBean>?
                reArray(list)
                menuAdapter?.setNewInstance(list)
                // After reArray, index 0 is always the '全部病种' entry, so the first query uses id 0;
                // a null list also yields 0.
                cancerCurrentId = list?.get(0)?.cancerTypeId ?: 0
                getData()
            }
        }
    }

    override fun onError(type: Int, e: Throwable) {

        // Only the doctor-list request stops the spinners; a failed cancer-type request leaves the
        // menu empty and sends no list query.
        when (type) {
            1 -> {
                refresh_layout.finishRefresh()
                refresh_layout.finishLoadMore()
                if (pageNum > 1) {
                    pageNum--
                }
            }
        }
    }


    private fun getData() {
        mPresenter.getDoctorGroup(this, cancerCurrentId.toString(), pageNum, keyword, province, 1)
    }

    //把默认选中的放在第一位
    private fun reArray(list: ArrayList<CancerBean>?) {
        if (list == null) {
            return
        }
        // Example: [A, B, C] with the user's cancerId equal to C's id becomes [C, A, B], and the
        // insert below then gives [全部病种, C, A, B]; with no match or a cancerId of 0 the order is
        // kept.
        if (UserManager.getInstance().cancerId != 0) {
            for (i in 0 until list.size) {
                if (UserManager.getInstance().cancerId == list[i].cancerTypeId) {
                    // removeAt returns the removed element, so this moves it to the front;
                    // breaking right away stops iterating a list that was just modified.
                    list.add(0, list.removeAt(i))
                    break
                }
            }
        }
        val bean = CancerBean()
        bean.cancerTypeId = 0
        bean.name = "全部病种"
        list.add(0, bean)
    }


    private fun initProvinceData() {
        provinceList = ArrayList()
        // Index 0 is the 'all' label, and picking it sends that label as province.
        provinceList!!.add("所有省市")
        try {
            val jsonObject = JSON.parseObject(AppUtils.getAssetsString("province_cities.json", mContext))
            // Parsed into a LinkedHashMap so the popup lists provinces in the file's key order.
            val map = JSON.parseObject(AppUtils.getAssetsString("province_cities.json", mContext), object : TypeReference<LinkedHashMap<String, Any>>() {})
            if (map != null) {
                for (key in map.keys) {
                    if (!TextUtils.isEmpty(UserManager.getInstance().areaCode)) {
                        val areaCode = UserManager.getInstance().areaCode
                        // Matching uses the first two characters of both the user's area code and
                        // the province key, so a code starting '33' matches a key starting '33'.
                        if (areaCode.substring(0, 2) == key.substring(0, 2)) {
                            //设置省市名字
                            province = jsonObject.getJSONObject(key).getString("name")
                            tv_province.text = province
                        }
                    }
                    provinceList!!.add(jsonObject.getJSONObject(key).getString("name"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //初始化popwindow
        mListPop = ListPopupWindow(mContext)
        //ArrayAdapter适配器，使用系统提供的一个R.layout.simple_list_item_1布局文件
        mListPop!!.setAdapter(ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, provinceList!!))
        //LisView的宽
        mListPop!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        //LisView的高
        mListPop!!.setHeight(DisplayUtils.getScreenHeight(this) / 3)
        //把任意控件设置成anchor
        mListPop!!.setAnchorView(rl_title)
        //触摸外侧可关闭
        mListPop!!.isModal = true
        //设置每个选项的点击事件
        mListPop!!.setOnItemClickListener { _, _, position, _ ->
            tv_province.text = provinceList!![position]
            // The tapped label becomes the query filter, and the list restarts at page 1.
            province = provinceList!![position]
            pageNum = 1
            getData()
            mListPop!!.dismiss()
        }
    }

}
