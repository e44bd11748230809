/*
 * Gson type token capturing BaseModel<LoginResponseModel> so the nested generic type survives
 * erasure.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.LoginResponseModel
import com.google.gson.reflect.TypeToken

class WxLoginResponseType : TypeToken<BaseModel<LoginResponseModel>>() {}
