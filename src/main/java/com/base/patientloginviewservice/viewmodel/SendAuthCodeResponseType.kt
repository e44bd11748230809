/*
 * Gson type token capturing BaseModel<String> so its generic argument survives erasure.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class SendAuthCodeResponseType : TypeToken<BaseModel<String>>() {}
