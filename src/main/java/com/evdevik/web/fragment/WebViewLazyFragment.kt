/*
 * Hosts a WebViewBaseFragment that is created lazily. newInstance stores url and title in the
 * arguments. Only when the base class calls onLazyLoad is the title bar adjusted and the child web
 * fragment added into fragment_web_view.
 */
package com.evdevik.web.fragment

import android.os.Bundle
import android.view.View

import com.evdevik.base.base.BaseLazyFragment
import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView
import com.evdevik.base.util.DisplayUtils
import com.evdevik.web.R
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/ModuleWeb/WebViewLazyFragment")
class WebViewLazyFragment: BaseLazyFragment<BasePresenter<IHttpView>>() {
    companion object {
        fun newInstance(url: String?, title: String?): WebViewLazyFragment {
            val fragment = WebViewLazyFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onLazyLoad() {
        // Uses view!!, so onLazyLoad must run only after the fragment's view exists.
        DisplayUtils.initAfterSetContentView(context, view!!.findViewById<View>(R.id.view_title))

        // Without arguments, no child web fragment is added and the container stays empty.
        arguments?.let{
            val url = it.getString("url")
            val title = it.getString("title")
            // The child fragment manager is used so the web fragment lives and dies with this
            // fragment; a restored one is kept rather than stacked under a new one.
            if (childFragmentManager.findFragmentById(R.id.fragment_web_view) == null) childFragmentManager.beginTransaction()
                .add(
                    R.id.fragment_web_view,
                    WebViewBaseFragment.newInstance(url,
                       title
                    )
                )
                .commit()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_lazy
    }
}
