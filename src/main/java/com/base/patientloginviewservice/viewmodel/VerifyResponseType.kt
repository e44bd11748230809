/*
 * Gson type token capturing BaseModel<String> for generic-aware deserialization.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class VerifyResponseType : TypeToken<BaseModel<String>>() {}
