/*
 * Shows the user's own questions in a pageable, pull-to-refresh list, with a collapsible case
 * summary block above them. initView wires the refresh layout, the list adapter and three buttons.
 * initData and onRestart ask FaqPresenter for page current, and the answer comes back through
 * onSuccess or onError, keyed by a type code. Code 2 fills or extends the list and stops the
 * refresh spinners, while code 1 shows or hides the summary and passes its text to setCaseSummary.
 * The refresh listener moves current, and both setCaseSummary and the expand button drive
 * isClosed.
 */
package com.evdevik.faq.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.RecordsOutlineBean
import com.evdevik.base.bean.faq.FaqItemBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.http.IHttpView
import com.evdevik.base.view.EmptyView
import com.evdevik.base.view.OnMultiClickListener
import com.evdevik.faq.R
import com.evdevik.faq.adapter.FaqMineAdapter
import com.evdevik.faq.presenter.FaqPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_faq_mine.*

@Route(path = "/ModuleFaq/FaqMineActivity")
class FaqMineActivity : BaseActivity<FaqPresenter>(), IHttpView {

    private var adapter: FaqMineAdapter? = null
    // True while the case summary is collapsed to six lines; the watch_mare click reads it to
    // decide which way to toggle.
    private var isClosed = false
    // One-based page number sent with each list request; refresh resets it to 1 and load-more
    // increments it before requesting.
    private var current = 1

    override fun getTCName(): String {
        return DCEvent.Faq.list
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_faq_mine
    }

    override fun initView() {
        title_view.setTitle("极速问答")
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so onSuccess sees current above 1 and
                // appends instead of replacing.
                current += 1
                initData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                current = 1
                initData()
            }

        })

        adapter = FaqMineAdapter()
        adapter?.setEmptyView(EmptyView(this).apply {
            setEmptySource(R.mipmap.icon_empty_record,"您还没有提过问哦")
        })
        // The lambda's adapter parameter shadows the field; the tapped row's topicId selects the
        // detail screen to open.
        adapter?.setOnItemClickListener { adapter, view, position ->
            RouterManager.getInstance().openFaqDetailActivity((adapter.data[position] as FaqItemBean).topicId)
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        ask_buy_service_tv.setOnClickListener(clickListener)
        complete_record.setOnClickListener(clickListener)
        watch_mare.setOnClickListener(clickListener)
    }

    override fun initData() {
        // The 2 matches the onSuccess and onError branches that handle the question list.
        mPresenter.queryMyFaqList(current,2)
        mPresenter.getRecordsOutline(1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // The summary block is shown only for a non-null bean with crOpen set; a null
                // caseRecordView becomes an empty string, which setCaseSummary shows as the
                // no-record layout.
                var bean = result?.data as RecordsOutlineBean?
                case_summary_ll.visibility = if (bean != null && bean.crOpen) View.VISIBLE else View.GONE
                if (bean!=null&&bean.crOpen){
                    setCaseSummary(if (bean.caseRecordView == null) "" else bean.caseRecordView)
                }
            }

            2 -> {
                // Both spinners are stopped whichever gesture started the request, so neither
                // stays running.
                refresh_layout.finishLoadMore()
                refresh_layout.finishRefresh()
                val list = result?.data as HttpList<FaqItemBean>?
                refresh_layout.setEnableLoadMore(list?.size == list?.records?.size)
                // Page 1 replaces the adapter data, so a refresh drops older pages; later pages
                // are appended.
                if (current == 1) {
                    adapter?.setNewInstance(list?.records)
                } else {
                    adapter?.addData(list!!.records)
                }
            }
        }
    }

    // Only list failures are handled, by stopping the spinners so the user can retry; other type
    // codes are ignored.
    override fun onError(type: Int, e: Throwable?) {
        when (type) {
            2 -> {
                refresh_layout.finishLoadMore()
                refresh_layout.finishRefresh()
                if (current > 1) current -= 1
            }
        }
    }

    // One listener serves all three buttons and branches on the clicked view's id.
    private val clickListener = object : OnMultiClickListener() {
        override fun onMultiClick(v: View?) {
            when (v?.id) {
                R.id.ask_buy_service_tv -> {
                    // The asking screen is opened only from the identity-auth callback, so
                    // authentication comes first.
                    RouterManager.getInstance().openIdentityAuthActivity {
                        RouterManager.getInstance().openFaqAskingActivity()
                    }
                }
                R.id.complete_record -> {
                    RouterManager.getInstance().openPatientGuideActivity(false)
                }
                R.id.watch_mare -> {
                    if (isClosed) {
                        // A very large max-lines value shows the whole summary; collapsing goes
                        // back to six lines ending in an ellipsis.
                        case_summary.setMaxLines(10000)
                        isClosed = false
                        watch_mare_tv.text = "收起"
                        watch_mare_iv.setImageResource(R.mipmap.icon_faq_more_up_blue)
                    } else {
                        case_summary.setMaxLines(6)
                        case_summary.ellipsize = TextUtils.TruncateAt.END
                        isClosed = true
                        watch_mare_tv.text = "展开"
                        watch_mare_iv.setImageResource(R.mipmap.icon_faq_more_down_blue)
                    }

                }
            }
        }
    }

    // Forces the summary block visible and shows either the text or the no-record layout,
    // depending on whether data is empty.
    private fun setCaseSummary(data: String?) {
        case_summary_ll.visibility = View.VISIBLE
        if (TextUtils.isEmpty(data)) {
            case_summary.visibility = View.GONE
            no_record_ll.visibility = View.VISIBLE
        } else {
            case_summary.visibility = View.VISIBLE
            no_record_ll.visibility = View.GONE
            case_summary.setMaxLines(1000)
            case_summary.text = data
            // Once laid out, collapse to six lines and show the toggle only if the summary is longer
            case_summary.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Lifting the limit first lets lineCount reflect the full text before the
                    // six-line check.
                    case_summary.setMaxLines(1000)
                    if (case_summary.lineCount > 6) {
                        isClosed = false
                        watch_mare.visibility = View.VISIBLE
                        watch_mare_tv.text = "收起"
                        watch_mare_iv.setImageResource(R.mipmap.icon_faq_more_up_blue)
                        case_summary.setMaxLines(6)
                        case_summary.ellipsize = TextUtils.TruncateAt.END
                        isClosed = true
                        watch_mare_tv.text = "展开"
                        watch_mare_iv.setImageResource(R.mipmap.icon_faq_more_down_blue)
                    } else {
                        isClosed = true
                        watch_mare.visibility = View.GONE
                        watch_mare_tv.text = "展开"
                        watch_mare_iv.setImageResource(R.mipmap.icon_faq_more_down_blue)
                    }
                    // The listener removes itself, so the check runs once per setCaseSummary call
                    // and later layouts don't reset the user's toggle.
                    case_summary.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

            })
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the list when the activity returns to the foreground, starting again from
        // page 1.
        current = 1
        mPresenter.queryMyFaqList(current,2)
    }



}
