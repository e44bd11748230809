/*
 * Gson TypeToken subclass that keeps BaseModel<UserResponseModel> as a runtime type despite
 * erasure.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.UserResponseModel
import com.google.gson.reflect.TypeToken

class GetUserInfoResponseToken : TypeToken<BaseModel<UserResponseModel>>()
