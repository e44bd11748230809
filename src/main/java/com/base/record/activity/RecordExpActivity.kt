/*
 * Displays one example picture under a fixed title. Creation sets the layout, gets the
 * RecordViewModel and registers the observer before initData requests the picture, so the returned
 * address goes straight to ImageUtils for the image view.
 */
package com.base.record.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.base.record.R
import com.base.record.databinding.ActivityRecordExpAarBinding
import com.base.record.viewmodel.RecordViewModel
import com.base.util.DisplayUtils
import com.base.view.BaseActivity
import com.base.view.SimpleOptionView
import com.base.view.image.ImageUtils
import java.util.HashMap

class RecordExpActivity : BaseActivity() {
    private lateinit var viewModel: RecordViewModel
    private lateinit var binding: ActivityRecordExpAarBinding

    companion object {
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, RecordExpActivity::class.java))
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityRecordExpAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProviders.of(this).get(RecordViewModel::class.java)
        initView()
        initData()
    }

    override fun setPageMap(): HashMap<String, String>? {
        return null
    }

    override fun getTCName(): String {
        return ""
    }

    fun initView() {
        findViewById<SimpleOptionView>(R.id.title_view).setTitle("\u75c5\u5386\u793a\u4f8b")
        // The image width is the screen width less dp2px(40f); on a 1080 px screen where 40dp is
        // 120 px, the width is 960 px.
        binding.expIvPic.layoutParams.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(40f)
        // A load starts only when data is non-null; a null response leaves the image view
        // unchanged.
        viewModel.getExamplePicModel.observe(this, Observer {
            it?.data?.let {
                ImageUtils.loadImage(this@RecordExpActivity, it, binding.expIvPic)
            }
        })
    }

    fun initData() {
        viewModel.getExamplePic()
    }
}
