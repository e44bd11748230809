/*
 * Gson TypeToken subclass that keeps the generic type BaseModel<LoginPhonesResponseModel> for JSON
 * parsing despite erasure.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.LoginPhonesResponseModel
import com.google.gson.reflect.TypeToken

class LoginPhonesResponseType  : TypeToken<BaseModel<LoginPhonesResponseModel>>()
