/*
 * Gson type token that keeps the generic type BaseModel<LoginResponseModel> available at runtime
 * for deserialization.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.LoginResponseModel
import com.google.gson.reflect.TypeToken

class SelectUserLoginResponseType : TypeToken<BaseModel<LoginResponseModel>>()
