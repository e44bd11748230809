/*
 * Gson TypeToken for BaseModel<String>, which keeps the generic type available at runtime for
 * parsing.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class DeletePhoneResponseModel : TypeToken<BaseModel<String>>() {

}
