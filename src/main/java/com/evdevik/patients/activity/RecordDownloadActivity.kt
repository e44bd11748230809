/*
 * Shows a patient's record details and lets the user save them as an image or open a PDF. initData
 * sends four presenter requests, each tagged with an integer (1 record list, 2 tips HTML, 3
 * outline summary, 4 PDF link). onSuccess switches on that tag to fill the list, the hint web
 * view, the summary text and the PDF button. The record id comes from UserManager's recordId
 * LiveData, and pull-to-refresh sends the type-1 request again with page reset to 1. The download
 * button captures the scroll view as a bitmap and saves it to the gallery, but only if storage
 * permission is already granted.
 */
package com.evdevik.patients.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.evdevik.base.base.BaseActivity
import com.evdevik.base.bean.HttpResult
import com.evdevik.base.bean.patient.RecordDetailBean
import com.evdevik.base.http.IHttpView
import com.evdevik.base.manager.UserManager
import com.evdevik.base.util.BitmapUtils
import com.evdevik.base.util.DisplayUtils
import com.evdevik.patients.R
import com.evdevik.patients.adapter.RecordDetailAdapter
import com.evdevik.patients.presenter.PatientPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_record_download.*

@Route(path = "/ModulePatient/RecordDownloadActivity")
class RecordDownloadActivity : BaseActivity<PatientPresenter>() ,IHttpView {

    // Fed only by type-1 responses, which replace the whole list through setNewInstance and never
    // append to it.
    private var adapter : RecordDetailAdapter? = null

    // Only ever set to 1, and load-more is disabled, so every list request asks for the first
    // page.
    private var page : Int = 1

    // Set by the type-4 response; share_pdf is made visible only when this holds a non-empty
    // string.
    private var pdfUrl : String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_record_download
    }

    override fun initView() {
        title_view.setTitle("病程下载")

        adapter = RecordDetailAdapter()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter

        // With load-more off, the only way to reload the list is pull-to-refresh.
        pull.setEnableLoadMore(false)

        pull.setOnRefreshListener {
            page = 1
            UserManager.getInstance().recordId.value.let {
                // An id of "12" requests record 12, while null, an empty value or "0" all request
                // id 0; the same rule appears in initData.
                if (it == null || TextUtils.isEmpty(it.value) || it.value == "0"){
                    mPresenter.getSubInfoTypeByUser(0, page, "", 1)
                }else {
                    mPresenter.getSubInfoTypeByUser(it.value!!.toInt(), page, "", 1)
                }
            }
        }

        download.setOnClickListener {
            // Only checks the permission and never asks for it; without it the user just gets a
            // toast.
            if (AndPermission.hasPermissions(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                try {
                    // Any exception from capturing the scroll view or writing the file is printed
                    // and reported to the user with a toast.
                    BitmapUtils.saveToGallery(mContext,
                        BitmapUtils.getBitmapByScrollView(my_scroll_view)) // 保存图片
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, "保存失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(applicationContext, "抱歉，您未授予存储权限", Toast.LENGTH_SHORT).show()
            }
        }

        share_pdf.setOnClickListener {
            val intent = Intent()
            intent.data = Uri.parse(pdfUrl)
            intent.action = Intent.ACTION_VIEW
            startActivity(intent)
        }
    }

    override fun initData() {
        UserManager.getInstance().recordId.observe(this, Observer {
            if (it == null || TextUtils.isEmpty(it.value) || it.value == "0"){
                mPresenter.getSubInfoTypeByUser(0, page, "", 1)
            }else {
                mPresenter.getSubInfoTypeByUser(it.value!!.toInt(), page, "", 1)
            }
        })

        // The trailing integer is the request tag that comes back as the type in
        // onSuccess/onError.
        mPresenter.getConfigTips("patient_mr_download_tips", 2)

        mPresenter.getRecordsOutline(3)

        mPresenter.getRecordsMrExt(4)

    }

    override fun getTCName(): String {
        return ""
    }

    override fun onSuccess(type: Int, result: HttpResult<*>?) {
        when (type) {
            1 -> {
                // Both calls are made so the spinner stops for either a refresh or a load-more;
                // onError does the same for type 1.
                pull.finishLoadMore()
                pull.finishRefresh()
                val recordDetailBean = result?.data as RecordDetailBean?
                if (null != recordDetailBean) {
                    // If items is null the adapter is left unchanged, so the list keeps showing
                    // earlier data.
                    recordDetailBean.items?.let {
                        adapter?.setNewInstance(it.records)
                    }
                }
            }

            2 -> {
                // A null tip becomes an empty body, so the wrapper page still loads and the view
                // is still made visible.
                val hintText = result?.data as String?
                hint_text.loadDataWithBaseURL(
                    "",
                    getWebViewArticleContent(hintText ?: "",
                        DisplayUtils.getScreenHeight(this)),
                    "text/html",
                    "UTF-8",
                    ""
                );
                hint_text.visibility = View.VISIBLE
            }

            3 -> {
                val summary = result?.data as String?
                case_summary_ll.visibility = View.VISIBLE
                case_summary.text = summary
            }

            4 -> {
                pdfUrl = result?.data as String?
                if (!TextUtils.isEmpty(pdfUrl)){
                    share_pdf.visibility = View.VISIBLE
                }else {
                    share_pdf.visibility = View.GONE
                }
            }
        }
    }

    // Only list failures are handled, and only to stop the refresh spinner; failed tip, summary or
    // PDF requests leave their views as they were.
    override fun onError(type: Int, e: Throwable?) {
        when(type){
            1->{
                pull.finishLoadMore()
                pull.finishRefresh()
            }
        }
    }

    // Wraps an HTML fragment in a full page with a device-width viewport. Its script makes each
    // image that is not inside a link open its own src when tapped. Its CSS forces images and
    // videos to full width. The video height is screenHeight / 10 in px, so a 1920-pixel
    // screen writes "height:192px".
    private fun getWebViewArticleContent(inside: String, screenHeight: Int): String {
        return "<html><meta name='viewport' content='width=device-width, initial-scale=1.0' />" +
            "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'/><script" + " type='text/javascript'>" +
            "window.onload = function(){var img = document.getElementsByTagName('img');for(var i=0;i<img.length;i++){if(img[i]" +
            ".parentNode.nodeName.toLowerCase()=='a'){continue;}var url = img[i].attributes['src'].nodeValue;img[i].onclick " +
            "= function(){location" +
            ".href = this.attributes['src'].nodeValue;}}}</script>  <style type='text/css'> body { margin:15px; padding:0px; " +
            "background-color:#fafafa; line-height:25px} img { width:100%!important; height:auto;}video { width:100%!important;" +
            " height:" + screenHeight / 10 + "px; margin-top:15px; margin-bottom:15px;}p { -webkit-margin-before:0em !important ; " +
            "-webkit-margin-after: 0em !important ; }</style><head></head> <body>" + inside + "</body></html>"
    }
}
