/*
 * Lists the user's record detail entries page by page, with an outline text above them. initData
 * starts two requests: a detail page tagged 1, keyed by the cached record id, and the outline
 * tagged 2; onSuccess routes each result by that tag. Paging is driven by a SmartRefreshLayout
 * handed in from outside through setRefreshLayout. Its refresh resets page to 1 and its load-more
 * increments page, and both refetch. The page value decides whether results replace or extend the
 * adapter's list.
 */
package com.evdevik.patients.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.base.BaseFragment
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.RecordDetailBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.patients.R
import com.evdevik.patients.adapter.RecordDetailAdapter
import com.evdevik.patients.presenter.PatientPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RecordDetailFragment : BaseFragment<PatientPresenter>(),IHttpView {
    /**
     * Stays null until setRefreshLayout is called, so until then the finish and enable calls in
     * the callbacks do nothing.
     */
    private var refreshLayout:SmartRefreshLayout?=null
    private var adapter: RecordDetailAdapter?=null
    /**
     * 1-based page number sent with each detail request; page 1 replaces the list, and any later
     * page appends to it.
     */
    private var page=1
    override fun getLayoutId(): Int {
        return R.layout.fragment_record_detail
    }

    override fun initView(view: View) {
        adapter= RecordDetailAdapter()
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager= LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter=adapter

    }

    override fun initData() {
        getDetail()
        mPresenter.getRecordsOutline(2)
    }

    private fun getDetail(){
        // Each call registers an observer on the cached record id. An empty, "0" or null value
        // falls back to id 0; any other value is parsed with toInt, so it must be numeric.
        UserManager.getInstance().recordId.removeObservers(this)
        UserManager.getInstance().recordId.observe(this, Observer { cacheModel->
            cacheModel?.let {
                if (!TextUtils.isEmpty(cacheModel.value)&&"0"!=cacheModel.value){
                    mPresenter.getSubInfoTypeByUser(cacheModel.value?.toInt()?:0,page,"",1)
                }else{
                    mPresenter.getSubInfoTypeByUser(0,page,"",1)
                }
            }?:let {
                mPresenter.getSubInfoTypeByUser(0,page,"",1)
            }
        })
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when(type){
            1->{
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
                (result?.data as RecordDetailBean?)?.let {bean->
                    bean.items?.let {
                        // A full page means more may exist: with size 10, ten returned records
                        // keep load-more on, while seven turn it off.
                        refreshLayout?.setEnableLoadMore(it.records.size==it.size)
                        if (page==1){
                            adapter?.setNewInstance(it.records)
                        }else{
                            adapter?.addData(it.records)
                            adapter?.let {adapter->
                                adapter.notifyItemRangeChanged((adapter.data?.size?:0)-it.records.size, it.records.size)
                            }
                        }

                    }
                }
            }
            2->{
                // The tag-2 response is read as a nullable String and shown as the outline text.
                view?.findViewById<TextView>(R.id.tv_content)?.text= result?.data as String?
            }
        }
    }
    /**
     * Only a failed detail page needs handling: both refresh animations are stopped so the layout
     * does not keep spinning.
     */
    override fun onError(type: Int, e: Throwable?) {
        when(type){
            1-> {
                if (page>1) page--
                refreshLayout?.finishLoadMore()
                refreshLayout?.finishRefresh()
            }
        }
    }


    fun setRefreshLayout(refreshLayout: SmartRefreshLayout){
        this.refreshLayout=refreshLayout
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getDetail()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getDetail()
            }
        })
    }
}
