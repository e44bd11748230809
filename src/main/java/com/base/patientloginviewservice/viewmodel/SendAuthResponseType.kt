/*
 * Gson type token capturing BaseModel<Boolean> so its generic argument survives erasure.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class SendAuthResponseType : TypeToken<BaseModel<Boolean>>() {}
