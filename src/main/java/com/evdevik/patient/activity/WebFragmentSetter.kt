/*
 * Builds the web page fragment the video-call service shows inside its own screens: given a page
 * address and a title, it returns the app's web view fragment for them.
 */
package com.evdevik.patient.activity

import androidx.fragment.app.Fragment
import com.evdevik.base.help.router.RouterManager

object WebFragmentSetter : (String, String) -> Fragment {
    override fun invoke(url: String, title: String): Fragment {
        return RouterManager.getInstance().getWebViewBaseFragment(url, title)
    }
}
