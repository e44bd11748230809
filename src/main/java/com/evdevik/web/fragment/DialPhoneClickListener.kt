/*
 * Opens the dialer with the given number prefilled when the view is clicked, started from the
 * fragment.
 */
package com.evdevik.web.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.evdevik.base.view.OnMultiClickListener

internal class DialPhoneClickListener(
    private val data: String,
    private val fragment: WebViewBaseFragment
) : OnMultiClickListener() {
    override fun onMultiClick(v: View?) {
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$data"))
        // Assigning flags replaces any existing ones; NEW_TASK makes the dialer start in its own
        // task.
        dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        fragment.startActivity(dialIntent)
    }
}
