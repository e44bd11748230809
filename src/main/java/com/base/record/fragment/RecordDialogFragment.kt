/*
 * Shows a centered, nearly full-screen dialog with a summary text and a paged list of record
 * details loaded through RecordViewModel. onCreateView gets the view model and binding,
 * onActivityCreated sizes the window, and onViewCreated sets up the observers before it requests
 * the first page and the summary. Refresh and load-more change page and call getDetail, which
 * reads the stored RECORD_ID and asks the view model for that page. The detail observer then
 * replaces or appends adapter data, depending on page.
 */
package com.base.record.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.api.BaseModel
import com.base.cache.CacheService
import com.base.cache.model.CacheModel
import com.base.record.adapter.RecordDetailAdapter
import com.base.record.databinding.FragmentRecordDialogAarBinding
import com.base.record.model.RecordDetailBean
import com.base.record.viewmodel.RecordViewModel
import com.base.util.DisplayUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RecordDialogFragment : DialogFragment() {

    private lateinit var binding: FragmentRecordDialogAarBinding
    private lateinit var viewModel: RecordViewModel
    private var adapter: RecordDetailAdapter? = null
    /**
     * Current 1-based page: reset to 1 on refresh and raised by one on load more. It is read both
     * when requesting and when the result arrives, to choose between replacing and appending.
     */
    private var page = 1
    private var recordCache: LiveData<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModel = ViewModelProviders.of(
            this
        ).get(RecordViewModel::class.java)
        binding = FragmentRecordDialogAarBinding.inflate(inflater)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        try {
            super.onActivityCreated(savedInstanceState)
            // The window gets a transparent background and a size of screen width minus 20dp by
            // screen height minus 110dp; failures here are only printed.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            activity?.run {
                dialog?.window?.setLayout(
                    DisplayUtils.getScreenWidth(
                        this
                    ) - DisplayUtils.dp2px(20f),
                    DisplayUtils.getScreenHeight(
                        this
                    ) - DisplayUtils.dp2px(
                        110f
                    )
                )
            }
            dialog?.window?.setGravity(Gravity.CENTER)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // initView runs first so the adapter and observers exist before initData sends the
            // first requests; an exception is printed and leaves the dialog partly set up.
            initView()
            initData()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initView() {
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                getDetail()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getDetail()
            }
        })
        adapter = RecordDetailAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        //关闭
        binding.rlClose.setOnClickListener(OnClickListener { dismiss() })

        //总评
        viewModel.getRecordsOutlineModel
            .observe(
                this,
                Observer<BaseModel<*>?> { baseModel: BaseModel<*>? ->
                    if (baseModel != null) {
                        // The summary data is cast to String?; a null value leaves the current
                        // text as it is.
                        var summary = baseModel.data as String?
                        if(summary != null){
                            binding.tvSummary.setText(summary)
                        }
                    }
                })
        //详情
        viewModel.getSubInfoTypeByUserModel.observe(
            this,
            androidx.lifecycle.Observer<BaseModel<*>?> { baseModel ->
                val detail =
                    if (baseModel == null) null else baseModel.data as RecordDetailBean?
                if (detail != null) {
                    // Both indicators are finished whichever gesture started the load, and the
                    // else branch does the same, so a null result still stops them.
                    binding.refreshLayout.finishLoadMore()
                    binding.refreshLayout.finishRefresh()
                    val data = detail.items
                    if (data != null) {
                        // Load more stays enabled only when the returned record count equals
                        // items.size; for example, 10 records against a size of 10 keeps it on,
                        // while 7 turns it off.
                        binding.refreshLayout.setEnableLoadMore(
                            data.records?.size == data.size
                        )
                        val temp: MutableList<RecordDetailBean.Detail> =
                            ArrayList<RecordDetailBean.Detail>()
                        // Null entries are dropped; page 1 replaces the adapter list, and any
                        // later page appends to it.
                        data.records?.let {
                            for (item in it) {
                                if (item != null) temp.add(item)
                            }
                            if (page == 1) {
                                adapter?.setNewInstance(temp)
                            } else {
                                adapter?.addData(temp)
                                adapter?.notifyItemChanged((adapter?.data?.size ?: 0) - temp.size - 1)
                            }
                        }
                    }
                } else {
                    if (page > 1) page -= 1
                    binding.refreshLayout.finishLoadMore()
                    binding.refreshLayout.finishRefresh()
                }
            })
    }

    private fun initData() {
        getDetail()
        //总评
        viewModel.getRecordsOutline()

    }

    /**
     * Each call replaces the previous observer on the cached RECORD_ID with one owned by this fragment. A
     * stored non-empty value is parsed with toInt, which throws on non-numeric text.
     */
    private fun getDetail() {
        //是否绑定过
        recordCache?.removeObservers(this)
        CacheService.getInstance().getCache("RECORD_ID")
            .also { recordCache = it }
            .observe(
                this,
                Observer<CacheModel?> { record: CacheModel? ->
                    val localRecord = record?.value
                    if (record != null && !TextUtils.isEmpty(localRecord)) {
                        localRecord?.let {
                            viewModel.getSubInfoTypeByUser(
                                it.toInt(),
                                page,
                                ""
                            )
                        }
                    } else {
                        // With no cache entry or an empty value, id 0 is requested for the current
                        // page.
                        viewModel.getSubInfoTypeByUser(
                            0,
                            page,
                            ""
                        )

                    }
                })
    }


}
