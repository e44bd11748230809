/*
 * Gson TypeToken subclass that captures BaseModel<LoginResponseModel>, the same type
 * BindLoginResponseToken captures.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.LoginResponseModel
import com.google.gson.reflect.TypeToken

class LoginResponseToken : TypeToken<BaseModel<LoginResponseModel>>()
