/*
 * Shows a paged FAQ record list for one menu and builds it on first lazy load. onLazyLoad reads
 * the menu from the arguments, wires pull-to-refresh and load-more, adds a horizontal tag header,
 * and fetches page one. Both the header and the dropdown dialog set tagPosition, reset page to 1
 * and refetch. getNetData sends the menu category and the selected child's categoryType to the
 * presenter as request type 1. onSuccess and onError act only on that type, replacing the list on
 * page 1 and appending to it otherwise.
 */
package com.evdevik.faq.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.commun.CommunMenuBean
import com.evdevik.base.bean.faq.FaqListBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.dc.DCUtils
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.faq.R
import com.evdevik.faq.adapter.FaqListAdapter
import com.evdevik.faq.adapter.FaqListHeadAdapter
import com.evdevik.faq.dialog.CancerListDialog
import com.evdevik.faq.presenter.FaqPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_faq_list.*

@Route(path = "/ModuleFaq/FaqListFragment")
class FaqListFragment : BaseLazyFragment<FaqPresenter>(), IHttpView {
    // The page number starts at 1. Refresh and tag changes reset it to 1, and load-more increments
    // it before fetching.
    var page = 1
    private var size = 10
    var menuBean: CommunMenuBean? = null
    private var adapter: FaqListAdapter? = null
    // Index into menuBean.childMenu for the selected tag, shared by the header, the dialog and
    // getNetData.
    var tagPosition = 0
    private var listDialog: CancerListDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_faq_list
    }

    override fun onLazyLoad() {
        // Must be read before initHeadView and getNetData, since both use menuBean.
        menuBean = arguments?.getSerializable("menuBean") as CommunMenuBean?
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getNetData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                getNetData()
            }
        })
        adapter = FaqListAdapter()
        val headView = LayoutInflater.from(context).inflate(R.layout.view_faq_list_head,null)
        initHeadView(headView)
        adapter?.addHeaderView(headView)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        // If menuBean is null, getNetData sends no request and the list stays empty.
        getNetData()
        ask_icon.setOnClickListener {
            if (UserManager.getInstance().isLogin){
                RouterManager.getInstance().openFaqAskingActivity()
            }else{
                RouterManager.getInstance().openLoginActivity()
            }
        }
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1){
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            val data = result?.data as HttpList<FaqListBean>?
            refresh_layout.setEnableLoadMore(size == (data?.records?.size ?: 0))
            if (page == 1){
                // Page 1 replaces the list, so switching tags drops the previous tag's records.
                adapter?.setNewInstance(data?.records)
            }else{
                adapter?.addData(data?.records ?: ArrayList())
            }
            // Reports the record ids of only this page as one event, and skips it when the page is
            // empty.
            val ids = ArrayList<Any>()
            data?.records?.forEach {
                ids.add(it.recordId)
            }
            if (ids.isNotEmpty()){
                DCUtils.onEvent(DCEvent.Community.home,DCEvent.v0009, hashMapOf("ids" to ids))
            }
        }
    }

    // Stops both spinners so the user can pull again; the list is left unchanged.
    override fun onError(type: Int, e: Throwable?) {
        if (type == 1){
            if (page > 1) page -= 1
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
        }
    }

    fun getNetData(){
        var tidCode = ""
        menuBean?.let {
            val category = it.categoryType
            // Without child menus the tag code is empty and tagPosition is ignored. Otherwise
            // tagPosition picks the child, so tagPosition 2 sends the third child's categoryType.
            tidCode = if (it.childMenu == null || it.childMenu!!.size == 0){
                ""
            }else{
                it.childMenu!![tagPosition].categoryType
            }
            mPresenter.getFaqExperience(page,size,category,tidCode,1)
        }
    }

    private fun initHeadView(view: View){
        val rlMore = view.findViewById<RelativeLayout>(R.id.rl_more)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val headAdapter = FaqListHeadAdapter()
        // Tapping a tag marks it checked, redraws the header and reloads page 1 for that tag.
        // Exceptions from the event or the child lookup are printed.
        headAdapter.setOnItemClickListener { adapter, view, position ->
            try {
                DCUtils.onEvent(
                    DCEvent.Community.home,
                    DCEvent.v0007,
                    hashMapOf("category" to (menuBean?.childMenu?.get(position)?.category ?: ""))
                )
                headAdapter.checkPosition = position
                headAdapter.notifyDataSetChanged()
                tagPosition = position
                page = 1
                getNetData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        headAdapter.setNewInstance(menuBean?.childMenu)
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.adapter = headAdapter
        rlMore.setOnClickListener {
            // The dialog is built on the first tap and then reused, holding the child menu it was
            // given at creation.
            if (listDialog == null){
                listDialog = CancerListDialog(requireContext(),object : CancerListDialog.OnCancerChooseListener{
                    override fun onChoose(position: Int) {
                        try {
                            DCUtils.onEvent(
                                DCEvent.Community.home,
                                DCEvent.v0007,
                                hashMapOf("category" to (menuBean?.childMenu?.get(position)?.category ?: ""))
                            )
                            headAdapter.checkPosition = position
                            headAdapter.notifyDataSetChanged()
                            // Scrolls the header so the tag chosen in the dialog is visible.
                            recyclerView.scrollToPosition(position)
                            tagPosition = position
                            page = 1
                            getNetData()
                        }catch (e: Exception){

                        }
                    }

                }).setData(menuBean?.childMenu)
            }
            // Opens the dialog with the current tag marked, anchored below view_top.
            listDialog?.setCurrent(tagPosition)
            listDialog?.showAsDropDown(view_top)
        }
    }

}
