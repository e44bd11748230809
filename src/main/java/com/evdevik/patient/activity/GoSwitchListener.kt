/*
 * Hook MainActivity registers under "GO_SWITCH", which the record module's family co-management
 * sends with the server's switch answer: the accounts the current phone may log in to and the
 * loginCode for choosing one. As when the user logs out and logs in again with a phone that has
 * several accounts, the user is logged out (back on the main screen), the login screen opens with
 * the account choice on top of it, and the account the user taps is logged in (the choice closes
 * the login screen and reports the login as a login does).
 */
package com.evdevik.patient.activity

import android.content.Context
import com.base.patientloginviewservice.activity.SelectAccountActivity
import com.base.patientloginviewservice.model.AccountModel
import com.base.record.model.SwitchModel
import com.base.servicemanager.ServiceAopListener
import com.base.servicemanager.ServiceResponseModel
import com.evdevik.base.help.router.RouterManager
import com.evdevik.base.manager.UserManager

class GoSwitchListener : ServiceAopListener {
    override fun onDo(path: String, data: Any?, context: Context?, block: ((ServiceResponseModel, Any?) -> Unit)?) {
        val switchModel = data as SwitchModel
        val accounts = ArrayList<AccountModel>()
        for (user in switchModel.selectedUserList) {
            accounts.add(AccountModel(user.userId, user.phone, user.patientName, user.mrGmtModified, user.mrImageCount.toString()))
        }
        UserManager.getInstance().logout()
        RouterManager.getInstance().openLoginActivity()
        SelectAccountActivity.OpenActivity(context!!, accounts, switchModel.loginPhone, switchModel.loginCode)
    }
}
