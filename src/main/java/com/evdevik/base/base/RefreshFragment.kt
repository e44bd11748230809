/*
 * A list fragment base that loads paged data through pull-to-refresh and load-more. Both gestures
 * only adjust page and then call initData, leaving the subclass to send the request. The result
 * must come back through the IHttpView callbacks tagged REFRESH_DATA_TYPE. Those callbacks close
 * the refresh indicators and pass the list to setListData. That method replaces or appends rows
 * depending on page.
 */
package com.evdevik.base.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdevik.base.R
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.http.IHttpView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

abstract class RefreshFragment<P : BasePresenter<*>, T> : BaseFragment<P>(), IHttpView {

    protected var refreshLayout: SmartRefreshLayout? = null
    protected var recyclerView: RecyclerView? = null
    protected var mAdapter: BaseQuickAdapter<T, BaseViewHolder>? = null
    /**
     * Only callbacks carrying this type code stop the indicators and feed the list, so subclasses
     * must send their list request with it.
     */
    protected val REFRESH_DATA_TYPE = 101

    /**
     * Page numbers start at 1, and the listeners update page before initData runs, so the request
     * always reads the page to fetch.
     */
    protected var page = 1
    /**
     * The returned item count is compared with this to decide whether another page may exist.
     */
    protected var size = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_refresh
    }

    override fun initView(view: View?) {
        refreshLayout = view?.findViewById(R.id.refresh_layout)
        recyclerView = view?.findViewById(R.id.recycler_view)

        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableLoadMore(true)

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                this@RefreshFragment.onLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                this@RefreshFragment.onRefresh()
            }

        })

        // The adapter comes from the subclass, and the abstract initView runs last so the subclass
        // can use the finished recycler and adapter.
        mAdapter = getAdapter()

        recyclerView?.layoutManager = getLayoutManager()
        recyclerView?.adapter = mAdapter

        initView()
    }

    protected fun onRefresh(){
        initData()
    }

    protected fun onLoadMore(){
        initData()
    }


    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if(type == REFRESH_DATA_TYPE){
            // Both indicators are finished because the same request type serves both refresh and
            // load-more.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()

            // The payload is cast unchecked to the fragment's element type.
            val data = result?.data as ArrayList<T>?
            setListData(data)
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        if(type == REFRESH_DATA_TYPE){
            if(page > 1) page--
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
        }
    }

    protected fun setListData(data: ArrayList<T>?){
        data?.let {
            try {
                // More pages are only expected while a full page came back
                refreshLayout?.setEnableLoadMore(it.size == size)
                // With size 10, a page 2 response of 4 items disables load-more and appends. Any
                // page 1 response replaces everything shown.
                if(page == 1){
                    mAdapter?.setNewInstance(data)
                }else{
                    mAdapter?.addData(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    abstract fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    abstract fun initView()

}
