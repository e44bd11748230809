/*
 * Subclassing Gson's TypeToken keeps BaseModel<LoginResponseModel> available at runtime, which
 * erasure would otherwise hide.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.LoginResponseModel
import com.google.gson.reflect.TypeToken

class BindLoginResponseToken : TypeToken<BaseModel<LoginResponseModel>>()
