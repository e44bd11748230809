/*
 * Shows a user's record details in a list, with a summary, HTML tips and an optional PDF link, and
 * can save the scroll view as an image. Creation inflates the binding and gets the
 * RecordViewModel. Then initView registers listeners and LiveData observers before initData starts
 * the loads, so each response reaches an observer that is already in place. The list request takes
 * its id from the cached "RECORD_ID" entry and falls back to 0 when that entry is absent, empty or
 * "0". The page counter is shared by the refresh listener and initData, and it is only ever set to
 * 1.
 */
package com.base.record.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.cache.CacheService
import com.base.photo.util.BitmapUtils
import com.base.record.R
import com.base.record.adapter.RecordDetailAdapter
import com.base.record.databinding.ActivityRecordDownloadAarBinding
import com.base.record.model.RecordDetailBean
import com.base.record.viewmodel.RecordViewModel
import com.base.util.DisplayUtils
import com.base.view.BaseActivity
import com.base.view.SimpleOptionView
import com.yanzhenjie.permission.AndPermission
import java.util.HashMap

class RecordDownloadActivity : BaseActivity() {
    private var adapter: RecordDetailAdapter? = null
    /**
     * Page number passed to every list request; load-more is disabled, so it stays at 1.
     */
    private var page = 1
    private lateinit var viewModel: RecordViewModel
    private lateinit var binding: ActivityRecordDownloadAarBinding
    /**
     * Set from the records-ext response only when that response is non-empty; the share button
     * opens it.
     */
    private var pdfUrl:String? = null
    companion object {
        fun OpenActivity(context: Context) {
            context.startActivity(Intent(context, RecordDownloadActivity::class.java))
        }
    }

    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityRecordDownloadAarBinding.inflate(layoutInflater)
        viewModel = ViewModelProviders.of(this)[RecordViewModel::class.java]
        setContentView(binding.root)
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
        findViewById<SimpleOptionView>(R.id.title_view).setTitle("\u75c5\u7a0b\u4e0b\u8f7d")
        adapter = RecordDetailAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // With load-more off, pull-to-refresh is the only gesture that issues a new list request.
        binding.pull.setEnableLoadMore(
            false
        )
        // Each refresh resets the page to 1 and replaces its observer of the cached record id, and
        // that observer issues the request. For example, a cached value "42" requests record 42, while
        // a missing, empty or "0" value requests 0.
        binding.pull.setOnRefreshListener {
            page = 1
            CacheService.getInstance().getCache("RECORD_ID").also { it.removeObservers(this) }
                .observe(this, Observer {
                    if(it!=null && !TextUtils.isEmpty(it.value) && it.value != "0") {
                        it.value?.let {
                            viewModel.getSubInfoTypeByUser(it.toInt(),page, "")
                        }
                    }else{
                        viewModel.getSubInfoTypeByUser(0, page, "")
                    }
                })
        }

        // Storage permission is only checked here, never requested; without it a toast is shown
        // and nothing is saved.
        binding.download.setOnClickListener {
            if (AndPermission.hasPermissions(
                    this@RecordDownloadActivity, arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )) {
                try {
                    // Renders the whole scroll view content into one bitmap. A null result saves
                    // nothing, and any exception is printed and swallowed so that a failed capture
                    // does not crash the click.
                    val bitmap = BitmapUtils.getBitmapByScrollView(binding.myScrollView)
                    if (bitmap != null) {
                        BitmapUtils.saveToGallery(this,bitmap)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(applicationContext, "\u62b1\u6b49\uff0c\u60a8\u672a\u6388\u4e88\u5b58\u50a8\u6743\u9650", Toast.LENGTH_SHORT).show()
            }
        }

        // Opens pdfUrl with ACTION_VIEW so that an app handling the link can show it; the button
        // only becomes visible after a non-empty URL arrives.
        binding.sharePdf.setOnClickListener {
            val intent = Intent()
            intent.data = Uri.parse(pdfUrl)//Url 就是你要打开的网址
            intent.action = Intent.ACTION_VIEW
            this.startActivity(intent) //启动浏览器
        }

        // The summary block is revealed only when the response carries data; otherwise it keeps
        // its layout visibility.
        viewModel.getRecordsOutlineModel.observe(this, Observer { it ->
            it?.data?.let {
                binding.caseSummaryLl.visibility = View.VISIBLE
                binding.caseSummary.text = it
            }
        })

        // Both branches stop the refresh and load-more indicators, so a response without data
        // still ends the spinner. If data is present but items is null, the adapter keeps its
        // current list.
        viewModel.getSubInfoTypeByUserModel.observe(this, Observer {
            it?.data?.let {
                binding.pull.finishLoadMore()
                binding.pull.finishRefresh()
                it.items?.let { datas ->
                    adapter?.let { adapter ->
                        adapter.setNewInstance(datas.records as MutableList<RecordDetailBean.Detail>?)
                    }
                }
            }?:let {
                binding.pull.finishLoadMore()
                binding.pull.finishRefresh()
            }
        })

        viewModel.getConfigTipsModel.observe(this, Observer {
            it?.data?.let {
                // Screen height is passed in so that embedded videos get one tenth of it as their
                // height.
                binding.hintText.loadDataWithBaseURL("", getWebViewArticleContent(it, DisplayUtils.getScreenHeight(this)), "text/html", "UTF-8", "")
                binding.hintText.visibility = View.VISIBLE
            }
        })

        // A null data value leaves the share button as it was; only a value that is present
        // decides whether it is shown.
        viewModel.getRecordsMrExtModel.observe(this, Observer {
            it?.data?.let {
                if (!TextUtils.isEmpty(it)) {
                    pdfUrl = it
                    binding.sharePdf.visibility = View.VISIBLE
                } else {
                    binding.sharePdf.visibility = View.GONE
                }
            }
        })

    }

    /**
     * Requests the list, the tips for the key "patient_mr_download_tips", the outline and the PDF
     * link together; each result arrives through an observer registered in initView.
     */
    fun initData() {
        CacheService.getInstance().getCache("RECORD_ID")
            .observe(this, Observer {
                if(it!=null && !TextUtils.isEmpty(it.value) && it.value != "0") {
                    it.value?.let {
                        viewModel.getSubInfoTypeByUser(it.toInt(),page, "")
                    }
                }else{
                    viewModel.getSubInfoTypeByUser(0, page, "")
                }
            })
        viewModel.getConfigTips("patient_mr_download_tips")
        viewModel.getRecordsOutline()
        viewModel.getRecordsMrExt()
    }

    // Wraps the tips HTML in a page that fits images and videos to the screen width
    private fun getWebViewArticleContent(inside: String, screenHeight: Int): String {
        // Besides fitting media to the width, the script attaches a click handler to every image
        // that is not inside a link. The video height is written in px; a screenHeight of 2000
        // gives 200px.
        return "<html><meta name='viewport' content='width=device-width, initial-scale=1.0' /><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'/>" + "<script type='text/javascript'>" + "window.onload = function(){" + "var img = document.getElementsByTagName('img');" + "for(var i=0;i<img.length;i++){" + "if(img[i].parentNode.nodeName.toLowerCase()=='a'){" + "continue;}" +
            "var url = img[i].attributes['src'].nodeValue;" + "img[i].onclick = function(){" + "location.href = this.attributes['src'].nodeValue;" + "}" + "}" + "}" + "</script> " + " <style type='text/css'> body " + "{ margin:15px; padding:0px; background-color:#fafafa; line-height:25px} img " + "{ width:100%!important; height:auto;}video { width:100%!important; height:" + screenHeight / 10 + "px; margin-top:15px; margin-bottom:15px;}" + "p { -webkit-margin-before:0em !important ; -webkit-margin-after: 0em !important ; }" + "</style><head></head> <body>" + inside + "</body></html>"
    }
}
