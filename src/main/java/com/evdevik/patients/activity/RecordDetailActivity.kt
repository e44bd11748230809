/*
 * Shows a record detail screen made of two fragments declared in the layout, one for record info
 * and one for pictures. Pull to refresh reloads both fragments, and load-more is turned off. The
 * upload button forwards to the picture fragment and stays hidden until showUpload is called.
 */
package com.evdevik.patients.activity

import android.view.View
import com.evdevik.base.base.SimpleBaseActivity
import com.evdevik.base.help.dc.DCEvent
import com.evdevik.patients.R
import com.evdevik.patients.fragment.RecordInfoFragment
import com.evdevik.patients.fragment.RecordPicFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.util.DisplayUtils
import kotlinx.android.synthetic.main.activity_record_detail.*

@Route(path = "/ModulePatient/RecordDetailActivity")
class RecordDetailActivity : SimpleBaseActivity() {
    var recordPicFragment: RecordPicFragment? = null
    var recordInfoFragment: RecordInfoFragment? = null
    override fun getTCName() = DCEvent.Record.detail

    override fun getLayoutId() = R.layout.activity_record_detail
    override fun initView() {
        back.setOnClickListener { finish() }
        // The fragments are found by their layout ids, and the casts throw if those ids hold
        // another fragment type.
        recordInfoFragment = supportFragmentManager.findFragmentById(R.id.fragment_record_info) as RecordInfoFragment
        recordPicFragment = supportFragmentManager.findFragmentById(R.id.fragment_record_pic) as RecordPicFragment
        to_upload.setOnClickListener {
            recordPicFragment?.toUpload()
        }
        DisplayUtils.initAfterSetContentView(this,title_view_layout)
        refresh_layout.setOnRefreshListener {
            recordPicFragment?.initData()
            recordInfoFragment?.initData()
            // The refresh indicator is closed right after both reloads start, without waiting for
            // them to finish.
            refresh_layout.finishRefresh()
        }
        refresh_layout.isEnableLoadMore=false
    }
    // Public, so that code outside this activity can reveal the upload button.
    fun showUpload(){
        to_upload.visibility=View.VISIBLE
    }
    override fun initData() {

    }

    override fun isChangeHead() = false


}
