/*
 * Gson TypeToken subclass that keeps BaseModel<Boolean> as a runtime type despite erasure.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class OperationLogResponseToken : TypeToken<BaseModel<Boolean>>()
