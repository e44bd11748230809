/*
 * The points shop, a web page shown in a CacheWebView under a title bar that takes the page's
 * title; back goes back in the page first. The shop's own SDK (which signs the app's user in to
 * the shop) is not part of this build: OpenActivity shows the shop page as a guest. When a user is
 * given, it asks the app through the IS_AUTHOR hook whether the user has authorised the shop to
 * have the user's details; if not, the OnAuthorizationListener of WebCacheService hears that the
 * user has authorised it (onSuccess) when the app took that consent itself, or that the sign-in
 * was not made (onFail) when the shop's own authorisation is still wanted. logout deletes the web
 * cookies, which hold the shop session.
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
import com.base.servicemanager.ServiceManager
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
            if (TextUtils.isEmpty(userId)) {
                return
            }
            ServiceManager.getInstance().onDo("IS_AUTHOR", null, activity) { response, _ ->
                val service = WebCacheService.getInstance()
                if (response.data != true) {
                    if (service.youzanAuthorization) {
                        service.onAuthorizationListener?.onFail()
                    } else {
                        service.onAuthorizationListener?.onSuccess()
                    }
                }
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
