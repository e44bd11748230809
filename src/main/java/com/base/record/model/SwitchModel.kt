package com.base.record.model

import java.util.ArrayList

/**
 *
 * <pre>
 * desc   : 切换账号Model
</pre> *
 */
data class SwitchModel(val selectedUserList: ArrayList<SwitchPhone>, var loginPhone: String, var loginCode: String)
