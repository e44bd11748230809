/*
 * Gives Gson the full generic type BaseModel<String>, which a plain class literal cannot express.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class PhoneRemarkResponseTypeToken : TypeToken<BaseModel<String>>() {}
