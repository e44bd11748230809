/*
 * Shows the user's past feedback as a list, loaded from UserPresenter in pages of ten under
 * request type 1. Paging runs backwards. The first page is shown scrolled to its last item, and
 * each pull-to-refresh asks for the next page and inserts it at the top. The screen registers with
 * EventBus in initView and unregisters in onDestroy. A success string posted by FeedbackActivity
 * resets it to page 1 and reloads.
 */
package com.evdevik.user.activity

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpList
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.medication.MedicationReminderBean
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.base.http.IHttpView
import com.evdevik.user.R
import com.evdevik.user.adapter.FeedbackHisAdapter
import com.evdevik.user.presenter.UserPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.activity_feedback_his.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/ModuleUser/FeedbackHisActivity")
class FeedbackHisActivity : BaseActivity<UserPresenter>(), IHttpView {
    private var mAdapter: FeedbackHisAdapter? = null
    /**
     * Page 1 replaces the whole list, and any higher page is prepended as older entries.
     */
    private var page = 1
    private var size = 10

    override fun getTCName(): String {
        return DCEvent.Mine.customer
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_his
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        title_view.setTitle("海心客服")
        refresh_layout.setEnableLoadMore(false)
        // Pulling down fetches the next page rather than reloading the first one.
        refresh_layout.setOnRefreshListener { page++
        initData() };
        tv_go.setOnClickListener { startActivity(Intent(this, FeedbackActivity::class.java)) };
        mAdapter = FeedbackHisAdapter()
        recycler_view.layoutManager = LinearLayoutManager(this);
        recycler_view.adapter = mAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        try {
            if ("EVENT_FEEDBACK_SUCCESS".equals(event)) {
                page = 1
                initData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        mPresenter.getFeedbackList(page, size, 1)
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        if (type == 1) {
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
            val dt: HttpList<MedicationReminderBean>? = result?.data as HttpList<MedicationReminderBean>?
            refresh_layout.setEnableRefresh(dt?.records != null && dt?.records?.size == size)
            if (page == 1) {
                mAdapter?.setNewInstance(dt?.records)
                // Jumps to the newest item at the bottom; for example, 10 records scroll to
                // position 9.
                recycler_view.scrollToPosition((dt?.records?.size ?: 0) - 1)
            } else {
                // Older records go in at index 0, so the oldest entries stay at the top.
                mAdapter?.addData(0, dt!!.records!!)
            }
        }
    }

    override fun onError(type: Int, e: Throwable?) {
        if (type == 1) {
            // Both indicators are stopped on failure so the refresh spinner does not stay visible.
            if (page > 1) page--
            refresh_layout.finishLoadMore()
            refresh_layout.finishRefresh()
        }
    }
}
