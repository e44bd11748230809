/*
 * Captures the full generic type BaseModel<SwitchModel> so Gson can deserialize that wrapped
 * response.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.base.record.model.SwitchModel
import com.google.gson.reflect.TypeToken

class SwitchResponseTypeToken : TypeToken<BaseModel<SwitchModel>>()
