/*
 * Refuse button of the privacy-policy dialog that MainActivity shows when the policy version has
 * changed: as on first start, refusing ends the app's process. The stored policy version is left
 * as it was, so the dialog comes back on the next start.
 */
package com.evdevik.patient.activity

import android.os.Process
import android.view.View
import com.evdevik.base.view.OnMultiClickListener

class PrivateAgreeListener : OnMultiClickListener() {
    override fun onMultiClick(v: View?) {
        Process.killProcess(Process.myPid())
        System.exit(0)
    }
}
