/*
 * Wraps a no-argument lambda as a multi-click listener, running it on every accepted click.
 */
package com.evdevik.web.fragment

import android.view.View
import com.base.view.listener.OnMultiClickListener

class CheckCameraPermissionsListener(
    private val block: () -> Unit
) : OnMultiClickListener() {
    override fun onMultiClick(view: View) {
        block()
    }
}
