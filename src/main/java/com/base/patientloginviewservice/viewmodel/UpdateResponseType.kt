/*
 * Gson type token capturing BaseModel<String>, keeping the generic argument at runtime.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class UpdateResponseType : TypeToken<BaseModel<String>>() {}
