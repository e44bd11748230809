/*
 * Multi-click listener whose click handler is empty, so accepted clicks have no effect.
 */
package com.evdevik.web.fragment

import android.view.View
import com.base.view.listener.OnMultiClickListener

internal class CheckCameraPermissionsEmptyListener : OnMultiClickListener() {
    override fun onMultiClick(view: View) {

    }
}
