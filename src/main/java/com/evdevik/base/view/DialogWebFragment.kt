/*
 * Bottom sheet holding a web page, e.g. a video's comments or the paid-consultation page. The page
 * address comes from the "url" argument (a path starting with "/" is completed by the web
 * fragment) and is shown in the app's web view fragment, with its JS bridge, filling the lower
 * 70 % of the screen. The sheet closes on back, on a tap above it, and when the page asks for it:
 * the bridge's "dismissWindow" posts EVENT_WEB_DIALOG_DISMISS, which this fragment listens for
 * while it is shown.
 */
package com.evdevik.base.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.evdevik.base.R
import com.evdevik.base.help.router.RouterManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialogWebFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored sheet already holds its web fragment.
        if (savedInstanceState == null) {
            val url = arguments?.getString("url") ?: ""
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_web_dialog, RouterManager.getInstance().getWebViewBaseFragment(url))
                .commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (resources.displayMetrics.heightPixels * 0.7f).toInt())
            it.setGravity(Gravity.BOTTOM)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        if ("EVENT_WEB_DIALOG_DISMISS" == event) {
            dismissAllowingStateLoss()
        }
    }
}
