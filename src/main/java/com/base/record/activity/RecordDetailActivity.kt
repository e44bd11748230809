/*
 * Hosts a record detail screen made of two fragments declared in the layout, one for record info
 * and one for pictures, and connects the toolbar buttons and pull-to-refresh to them. Pulling to
 * refresh reloads both fragments. A floating image appears only when the static resourceUrl is
 * set, and tapping it runs the static goSchemeBlock, so both must be assigned before OpenActivity
 * is called. A counter stored through SPUtils limits how often the detail tips appear.
 * showDetailTips and disDetailTips are public and can be called from outside the activity.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.base.record.R
import com.base.record.databinding.ActivityRecordDetailAarBinding
import com.base.record.fragment.RecordInfoFragment
import com.base.record.fragment.RecordPicFragment
import com.base.util.SPUtils
import com.base.view.BaseActivity
import com.base.view.image.ImageUtils
import com.starfish.event.Event
import com.starfish.event.EventUtils

class RecordDetailActivity : BaseActivity() {
    private lateinit var binding: ActivityRecordDetailAarBinding
    var recordInfoFragment: RecordInfoFragment? = null
    var recordPicFragment: RecordPicFragment? = null

    private val DETAIL_TIPS = "DETAIL_TIPS"

    companion object{
        /**
         * Being static, this value outlives any single screen. It is read only in initView, so a
         * value set after the screen opens takes effect on the next launch.
         */
        var resourceUrl: String? = null
        var goSchemeBlock: ((context: Context) -> Unit)? = null

        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, RecordDetailActivity::class.java))
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityRecordDetailAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun getTCName(): String {
        return Event.Record.detail
    }

    fun initView() {
        binding.back.setOnClickListener { finish() }

        // The cast throws if the layout lacks this fragment id, so both fragments must be declared
        // in the layout.
        recordInfoFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_record_info) as RecordInfoFragment
        recordPicFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_record_pic) as RecordPicFragment

        binding.toUpload.setOnClickListener { recordPicFragment?.let { pic -> pic.toUpload() } }

        binding.uploadRecordHistory.setOnClickListener {
            EventUtils.onEvent(Event.Record.detail, Event.v0002)
            RecordUploadActivity.OpenActivity(this@RecordDetailActivity)
        }

        binding.refreshLayout.setOnRefreshListener {
            recordPicFragment?.initData()
            recordInfoFragment?.initData()

            // The refresh indicator is stopped as soon as initData returns, without waiting for
            // any loading those calls start in the background.
            binding.refreshLayout.finishRefresh()
        }
        binding.refreshLayout.setEnableLoadMore(false)

        // Closing the tips manually stops them from being shown again
        binding.detailTipsClose.setOnClickListener {
            // Writing 3 reaches the limit checked in showDetailTips, so the tips stay hidden from
            // then on.
            SPUtils.setInteger(DETAIL_TIPS, 3)
            binding.detailTips.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(resourceUrl)){
            binding.recordFloat.visibility = View.VISIBLE
            resourceUrl?.let { ImageUtils.loadImage(this@RecordDetailActivity, it, binding.recordFloat) }
            binding.recordFloat.setOnClickListener {
                EventUtils.onEvent("001501200001")
                goSchemeBlock?.invoke(this@RecordDetailActivity)
            }
            EventUtils.onEvent("001501200000")
        }else{
            binding.recordFloat.visibility = View.GONE
        }
    }

    // Tips are shown at most three times
    fun showDetailTips() {
        if (SPUtils.getInteger(DETAIL_TIPS, 0) < 3) {
            // The counter grows only when the tips go from hidden to shown, so repeated calls
            // while they are visible count once. Counts 0, 1 and 2 each allow one showing, and at
            // 3 the tips stay hidden.
            if (binding.detailTips.visibility == View.GONE) {
                SPUtils.setInteger(DETAIL_TIPS, SPUtils.getInteger(DETAIL_TIPS, 0) + 1)
            }
            binding.detailTips.visibility = View.VISIBLE
        } else {
            binding.detailTips.visibility = View.GONE
        }
    }

    fun disDetailTips() {
        binding.detailTips.visibility = View.GONE
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }
}
