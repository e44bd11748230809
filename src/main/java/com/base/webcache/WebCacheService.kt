/*
 * Makes the app's web pages open faster and keeps their cache in bounds. With caching on
 * (setCacheConfig, mode other than 0) it keeps one spare CacheWebView ready, made on the
 * application context, and getWebView hands it to the next page (moved onto that page's context)
 * instead of building a new one; a spare older than the expiry time is made again. Pages queued
 * with addCacheUrl are loaded one after another into a hidden web view by startCache, so their
 * files are in the web view's HTTP cache when the user opens them; before that, a web cache
 * folder larger than the configured size is emptied. clearCache (on sign-in and sign-out) drops
 * the spare view and the queue and deletes the cookies and web storage of the pages.
 * addFileLocalCache keeps the script files that ship in the assets; serving them to pages needs a
 * request hook on the web view client, which the X5 stand-in does not have, so pages still load
 * them from the network. The shop's settings live here too: whether its sign-in must be
 * authorised and who hears of the result.
 */
package com.base.webcache

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.CookieManager
import android.webkit.WebStorage
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.File

class WebCacheService private constructor() {

    companion object {
        private val sInstance: WebCacheService by lazy { WebCacheService() }

        fun getInstance(): WebCacheService = sInstance
    }

    private var appContext: Context? = null
    private var mode = 0
    private var maxSize = 0L
    private var expire = 0L

    private val fileLocalCaches = ArrayList<FileLocalCacheModel>()
    private val cacheUrls = ArrayList<UrlModel>()
    private var loader: CacheWebView? = null
    private var isLoading = false

    private var spare: CacheWebView? = null
    private var spareTime = 0L

    var onAuthorizationListener: OnAuthorizationListener? = null
        private set

    /**
     * Whether the shop must still have the user authorise sharing the sign-in.
     */
    var youzanAuthorization = true
        private set

    fun setCacheConfig(mode: Int, maxSize: Long, context: Context, expire: Long) {
        this.mode = mode
        this.maxSize = maxSize
        this.expire = expire
        appContext = context.applicationContext
    }

    fun addFileLocalCache(model: FileLocalCacheModel) {
        fileLocalCaches.add(model)
    }

    fun addCacheUrl(model: UrlModel) {
        if (cacheUrls.none { it.url == model.url }) {
            cacheUrls.add(model)
        }
    }

    fun startCache() {
        val context = appContext ?: return
        if (mode == 0 || isLoading) {
            return
        }
        trimCacheFolder(context)
        if (spare == null) {
            makeSpare(context)
        }
        loadNext(context)
    }

    fun clearCache() {
        cacheUrls.clear()
        loader?.destroy()
        loader = null
        isLoading = false
        spare?.destroy()
        spare = null
        try {
            CookieManager.getInstance().removeAllCookies(null)
            WebStorage.getInstance().deleteAllData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ready web view for a page, now on the page's context, or null when caching is off or
     * none is ready (the caller then makes its own).
     */
    fun getWebView(context: Context): CacheWebView? {
        val app = appContext ?: return null
        if (mode == 0) {
            return null
        }
        var view = spare
        if (view != null && expire > 0 && System.currentTimeMillis() - spareTime > expire) {
            view.destroy()
            view = null
        }
        spare = null
        if (view != null) {
            (view.context as? MutableContextWrapper)?.baseContext = context
        }
        makeSpare(app)
        return view
    }

    fun setOnAuthorizationListener(listener: OnAuthorizationListener) {
        onAuthorizationListener = listener
    }

    fun setYouzanAuthorization(authorization: Boolean) {
        youzanAuthorization = authorization
    }

    private fun makeSpare(context: Context) {
        try {
            spare = CacheWebView(MutableContextWrapper(context))
            spareTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadNext(context: Context) {
        if (cacheUrls.isEmpty()) {
            isLoading = false
            loader?.destroy()
            loader = null
            return
        }
        val model = cacheUrls.removeAt(0)
        isLoading = true
        val view = loader ?: CacheWebView(MutableContextWrapper(context)).also { loader = it }
        view.setProxyWebViewClient(object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                loadNext(context)
            }
        })
        view.loadUrl(model.url, model.header)
    }

    private fun trimCacheFolder(context: Context) {
        if (maxSize <= 0) {
            return
        }
        val folder = File(context.cacheDir, "WebView")
        if (folder.exists() && folder.walkBottomUp().filter { it.isFile }.sumOf { it.length() } > maxSize) {
            folder.deleteRecursively()
        }
    }
}
