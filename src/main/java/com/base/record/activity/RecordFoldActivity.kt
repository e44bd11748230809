/*
 * Shows the user's medical-record images as a paged four-column grid, with a category filter and
 * an optional pick mode. initView wires the refresh layout, adapter, popup trigger and confirm
 * button, and subscribes to getMineBookModel. initData asks the view model for one page using the
 * shared page, size and selectedType fields, and the observer turns each answer into list rows and, while
 * unfiltered, a category menu. In pick mode, taps toggle isSelect on rows, setSubmitButton mirrors
 * the count, and confirm hands getSelectData() to ServiceManager before finishing.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.base.exceptionlog.LifeCatchActivity
import com.base.photo.model.PicBean
import com.base.record.R
import com.base.record.adapter.RecordFoldAdapter
import com.base.record.databinding.ActivityRecordFoldAarBinding
import com.base.record.model.RecordMenuBean
import com.base.record.view.EmptyView
import com.base.record.viewmodel.RecordViewModel
import com.base.servicemanager.ServiceManager
import com.base.util.DisplayUtils
import com.base.util.ToastManager
import com.base.view.SimpleOptionView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 病历文件夹
 */
class RecordFoldActivity : LifeCatchActivity() {

    companion object {
        /**
         * Key passed to ServiceManager.onDo when the picked images are returned.
         */
        val EVENT_ROUTER_CALL: String = "EVENT_ROUTER_CALL"

        /**
         * Starts the screen without a "max" extra, so it opens in view-only mode.
         */
        fun OpenActivity(context: Context) {
            val intent = Intent(context, RecordFoldActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityRecordFoldAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        initView()
        initData()

    }

    /**
     * One-based page number sent to getMineBook; reset to 1 by a refresh or a category change.
     */
    private var page = 1
    /**
     * Page size; a reply shorter than this is taken as the last page.
     */
    private var size = 30
    /**
     * Passed as the third argument of getMineBook; empty after choosing the first popup entry,
     * otherwise the chosen menu item's type.
     */
    private var selectedType = ""
    private lateinit var binding: ActivityRecordFoldAarBinding
    private lateinit var viewModel: RecordViewModel
    private var adapter: RecordFoldAdapter? = null

    /**
     * 最多选择图片张数
     * max  == 0 非选择模式  max > 0 需要选择图片
     */
    private var max = 0

    fun initView() {
        // A missing extra gives 0, which turns off selection and hides the confirm button.
        max = intent.getIntExtra("max", 0)
        val titleView = findViewById<SimpleOptionView>(R.id.title_view)
        titleView.setTitle("病历文件夹")

        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the next page and its rows are appended, while refresh goes
                // back to page 1 and replaces them.
                this@RecordFoldActivity.page++
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@RecordFoldActivity.page = 1
                initData()
            }
        })

        adapter = RecordFoldAdapter()
        adapter!!.setEmptyView(EmptyView(this).also {
            it.setEmptySource(R.mipmap.icon_patient_auth_empty, "您的病历夹为空")
        })

        ///是否是选择模式
        adapter!!.showSelect = max!=0

        // Only rl_select taps count. A selected row is always deselected, but a new one is added
        // only below max; with max = 3 and three picked, a fourth tap shows a toast and changes
        // nothing.
        if (max!=0) {
            adapter!!.addChildClickViewIds(R.id.rl_select)
            adapter!!.setOnItemChildClickListener { _, _, position ->
                if (adapter!!.data[position].isSelect) {//已选中的就取消选择
                    adapter!!.data[position].isSelect=!adapter!!.data[position].isSelect
                    adapter!!.notifyItemChanged(position)
                    setSubmitButton()
                } else {
                    if (adapter!!.getSelectCount() < max) {
                        adapter!!.data[position].isSelect=!adapter!!.data[position].isSelect
                        adapter!!.notifyItemChanged(position)
                        setSubmitButton()
                    } else {
                        ToastManager.getInstance().showToast("最多只能选择${max}张图片")
                    }
                }
            }
        }

        if (max!=0) {//选择模式显示
            binding.tvConfirm.visibility = View.VISIBLE
        } else {//查看模式不显示
            binding.tvConfirm.visibility = View.GONE
        }
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.adapter = adapter

        // The arrow turns to 270 while the popup is open and back to 90 on dismiss. Until the
        // first unfiltered reply, mListPop is null and the tap only turns the arrow.
        binding.rlCategory.setOnClickListener {
            binding.ivCategory.rotation = 270f
            mListPop?.show()
        }

        //确认选择
        binding.tvConfirm.setOnClickListener {

            //需要返回图片了 使用 事件传递数据
            ServiceManager.getInstance().onDo(EVENT_ROUTER_CALL, adapter?.getSelectData(), null, null)
            finish()
        }

        // Both refresh spinners are stopped on every reply, including one without data.
        viewModel.getMineBookModel.observe(this, Observer {
            it?.data?.let { data ->
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
                //类别菜单，仅在未筛选类别时构建
                if (TextUtils.isEmpty(selectedType)) {
                    // The menu is rebuilt only from unfiltered replies, with a "全部" entry inserted
                    // at index 0, so popup positions match menuList indexes.
                    val summaryPageListType = object : TypeToken<ArrayList<RecordMenuBean>>() {}.type
                    val summaryPageList = Gson().fromJson<ArrayList<RecordMenuBean>>(data.getString("summarys"), summaryPageListType)
                            ?: ArrayList<RecordMenuBean>()
                    summaryPageList.add(0, RecordMenuBean().also { it.typeName = "全部" })
                    initPop(summaryPageList)
                }

                val typeListType = object : TypeToken<List<PicBean?>?>() {}.type
                val include = Gson().fromJson<List<PicBean>>(data.getJSONObject("items")?.getString("records"), typeListType) ?: ArrayList()
                // A full page of 30 keeps load-more on; 12 rows turn it off.
                binding.refreshLayout.setEnableLoadMore(include.size == size)
                // Page 1 replaces the whole list, so the button is refreshed to show the count for
                // the new rows.
                if (page == 1) {
                    adapter?.setNewInstance(include)
                    //显示选择几张
                    setSubmitButton()
                } else {
                    adapter?.addData(include)
                }
            } ?: run {
                if (page > 1) page--
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.finishRefresh()
            }
        })

    }

    fun initData() {
        viewModel.getMineBook(page, size, selectedType)
    }

    /**
     * More than zero selected shows the count with the main background; zero shows the plain label
     * on grey.
     */
    private fun setSubmitButton() {
        if ((adapter?.getSelectCount() ?: 0) > 0) {
            binding.tvConfirm.text = "确认选择（已选择${adapter?.getSelectCount()}张）"
            binding.tvConfirm.setBackgroundResource(R.drawable.selector_r0_btn_main_aar)
        } else {
            binding.tvConfirm.text = "确认选择"
            binding.tvConfirm.setBackgroundColor(Color.parseColor("#a0a0a0"))
        }
    }

    private var mListPop: ListPopupWindow? = null
    private fun initPop(menuList: List<RecordMenuBean>) {
        // Only non-null typeName values become popup labels.
        val data: MutableList<String> = ArrayList()
        for (bean in menuList) {
            bean.typeName?.let {
                data.add(it)
            }
        }

        mListPop = ListPopupWindow(this).also {
            it.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, data as List<Any?>))
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = DisplayUtils.getScreenHeight(this@RecordFoldActivity) / 3
            it.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.color_white)))
            it.anchorView = binding.rlCategory
            it.isModal = true
            // Choosing any entry restarts paging at page 1 with the new filter and closes the
            // popup.
            it.setOnItemClickListener { parent, view, position, id ->
                if (position == 0) {
                    binding.tvCategory.text = "全部"
                    // Clearing selectedType also lets the next reply rebuild the menu.
                    this.selectedType = ""
                } else {
                    binding.tvCategory.text = menuList[position].typeName
                    this.selectedType = menuList[position]?.type ?: ""
                }
                page = 1
                initData()
                it.dismiss()
            }
            it.setOnDismissListener { binding.ivCategory.rotation = 90f }
        }
    }

}
