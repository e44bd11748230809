/*
 * Shows a titled in-app web page. start puts the url and title into the launching Intent under the
 * "url" and "title" keys, and create inflates the layout before initView reads those same keys
 * back, so the keys must match in both places.
 */
package com.base.patientloginviewservice.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.base.exceptionlog.LifeCatchActivity
import com.base.patientloginviewservice.databinding.ActivityWebTitleAarBinding
import com.base.util.DisplayUtils

class WebActivity : LifeCatchActivity() {

    companion object {
        fun start(url: String, title: String, activity: Activity) {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityWebTitleAarBinding

    override fun create(savedInstanceState: Bundle?) {
        binding = ActivityWebTitleAarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        DisplayUtils.initAfterSetContentView(this, binding.webTitle)
        binding.tvTitle.setText(intent.getStringExtra("title"))
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        binding.web.webViewClient = WebViewClient()
        binding.web.webChromeClient = WebChromeClient()
        val url = intent.getStringExtra("url")
        // A missing url extra leaves the page blank instead of failing.
        if (url != null) {
            binding.web.loadUrl(url)
        }
        binding.rlBack.setOnClickListener { finish() }
    }
}
