/*
 * Subclassing Gson's TypeToken keeps the generic BaseModel<String> type readable at runtime.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class DeletePhoneResponseToken : TypeToken<BaseModel<String>>()
