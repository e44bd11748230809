/*
 * Gson type token capturing BaseModel<Boolean> so deserialization keeps the generic argument.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class SendAuthCodeWithSourceResponseType : TypeToken<BaseModel<Boolean>>() {}
