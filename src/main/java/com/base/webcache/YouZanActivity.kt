/*
 * The points shop, a web page shown in a CacheWebView under a title bar that takes the page's
 * title; back goes back in the page first. The shop's own SDK (which signs the app's user in to
 * the shop) is not part of this build: OpenActivity shows the shop page as a guest and, when a
 * user is given and the shop's authorisation is still wanted, tells the OnAuthorizationListener
 * of WebCacheService that the sign-in was not made (onFail). logout deletes the web cookies,
 * which hold the shop session.
 */
package com.base.webcache

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.LinearLayout
import com.base.exceptionlog.LifeCatchActivity
import com.base.util.DisplayUtils
import com.base.view.SimpleOptionView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class YouZanActivity : LifeCatchActivity() {

    companion object {
        /**
         * Starts the shop SDK with the shop's key; without the SDK in this build there is nothing
         * to start.
         */
        @Suppress("UNUSED_PARAMETER")
        fun init(context: Context, key: String?) {
        }

        fun OpenActivity(activity: Activity?, url: String?, userId: String?, userName: String?, sex: String?) {
            if (activity == null || TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(activity, YouZanActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
            if (!TextUtils.isEmpty(userId) && WebCacheService.getInstance().youzanAuthorization) {
                WebCacheService.getInstance().onAuthorizationListener?.onFail()
            }
        }

        fun logout() {
            try {
                CookieManager.getInstance().removeAllCookies(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var webView: CacheWebView? = null

    override fun create(savedInstanceState: Bundle?) {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val titleView = SimpleOptionView(this)
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(48f)))
        val view = WebCacheService.getInstance().getWebView(this) ?: CacheWebView(this)
        webView = view
        root.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        view.setProxyWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView, title: String?) {
                titleView.setTitle(title ?: "")
            }
        })
        intent.getStringExtra("url")?.let { view.loadUrl(it) }
    }

    override fun onBackPressed() {
        val view = webView
        if (view != null && view.canGoBack()) {
            view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun destroy() {
        webView?.destroy()
        webView = null
    }
}
