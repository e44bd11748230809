/*
 * Gson TypeToken subclass that keeps BaseModel<RecordResponseModel> as a runtime type despite
 * erasure.
 */
package com.base.patientloginviewservice.viewmodel

import com.base.api.BaseModel
import com.base.patientloginviewservice.model.RecordResponseModel
import com.google.gson.reflect.TypeToken

class GetUserRecordResponseToken : TypeToken<BaseModel<RecordResponseModel>>()
