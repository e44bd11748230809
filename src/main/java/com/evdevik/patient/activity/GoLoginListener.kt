/*
 * Hook MainActivity registers under "GO_LOGIN", for modules that need the user to log in: it opens
 * the login screen.
 */
package com.evdevik.patient.activity

import android.content.Context
import com.evdevik.base.help.router.RouterManager
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceResponseModel

class GoLoginListener : ServiceAopListener {
    override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?) {
        RouterManager.getInstance().openLoginActivity()
    }
}
