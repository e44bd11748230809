/*
 * Shows the same paged record detail list and summary as a centered dialog that nearly fills the
 * screen and has a close button. It extends DialogFragment rather than the app's base fragment, so
 * it builds and attaches its own PatientPresenter in onViewCreated, then wires the views and
 * starts the requests. Results come back through IHttpView, tagged 1 for a detail page and 2 for
 * the summary text. Its own SmartRefreshLayout drives paging by resetting or incrementing page
 * before each refetch.
 */
package com.evdevik.patients.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.RecordDetailBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.DisplayUtils
import com.evdevik.patients.R
import com.evdevik.patients.adapter.RecordDetailAdapter
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@Route(path = "/ModulePatient/RecordDialogFragment")
class RecordDialogFragment : DialogFragment(), IHttpView {
    /**
     * Created in onViewCreated and null before then, so every call on it goes through a safe call.
     */
    private var mPresenter: PatientPresenter?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature must be requested before the dialog gets its content view, which
        // DialogFragment gives it once this view exists; requesting a window feature after content
        // is set throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_record_dialog, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Leaves a margin around the dialog: on a 1080 by 1920 px screen at density 3, this
            // gives 1020 by 1590 px.
            dialog?.window?.setLayout(
                DisplayUtils.getScreenWidth(activity)-DisplayUtils.dp2px(20f),
                DisplayUtils.getScreenHeight(activity)-DisplayUtils.dp2px(110f))
            dialog?.window?.setGravity(Gravity.CENTER)
        }catch(e:Exception){
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            mPresenter=PatientPresenter()
            mPresenter?.attachView(this)
            // initView runs before initData so the adapter is already on the list before any
            // response reaches onSuccess.
            initView()
            initData()
        }catch(e:Exception){
            e.printStackTrace()
        }
    }
    private var adapter: RecordDetailAdapter?=null

    /**
     * 1-based page for the detail request; page 1 replaces the adapter's items, and higher pages
     * append.
     */
    private var page=1

    private fun initView() {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getDetail()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getDetail()
            }

        })

        adapter= RecordDetailAdapter()
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager= LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter=adapter

        view?.findViewById<RelativeLayout>(R.id.rl_close)?.setOnClickListener {
            dismiss()
        }
    }

    private fun initData() {
        getDetail()
        mPresenter?.getRecordsOutline(2)
    }

    private fun getDetail(){
        UserManager.getInstance().recordId.removeObservers(this)
        UserManager.getInstance().recordId.observe(this, Observer { cacheModel->
            cacheModel?.let {
                // Unlike the embedded list, "0" is not special-cased here, but it parses to 0
                // anyway; any other non-empty value must be numeric for toInt.
                if (!TextUtils.isEmpty(cacheModel.value)){
                    mPresenter?.getSubInfoTypeByUser(cacheModel.value?.toInt()?:0,page,"",1)
                }else{
                    mPresenter?.getSubInfoTypeByUser(0,page,"",1)
                }
            }?:let {
                mPresenter?.getSubInfoTypeByUser(0,page,"",1)
            }
        })
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when(type){
            1->{
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                (result?.data as RecordDetailBean?)?.let {bean->
                    bean.items?.let {
                        // Load-more stays on only when the page came back full, for example 10
                        // records for a size of 10; a short page ends paging.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(it.records.size==it.size)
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
                // The tag-2 response is read as a nullable String and shown in tv_summary.
                view?.findViewById<TextView>(R.id.tv_summary)?.text= result?.data as String?
            }
        }
    }
    /**
     * Only a failed detail page is handled: both refresh animations stop, so a failed load does
     * not leave the indicator running.
     */
    override fun onError(type: Int, e: Throwable?) {
        when(type){
            1-> {
                if (page>1) page--
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            }
        }
    }
}
