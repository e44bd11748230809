/*
 * Subclassing Gson's TypeToken keeps BaseModel<LoginPhonesResponseModel> as a full runtime type,
 * which erasure would otherwise hide.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.LoginPhonesResponseModel
import com.google.gson.reflect.TypeToken

class GetLoginPhonesResponseToken : TypeToken<BaseModel<LoginPhonesResponseModel>>()
