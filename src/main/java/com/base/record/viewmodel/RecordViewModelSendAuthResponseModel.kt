/*
 * Subclassing TypeToken keeps the full generic type BaseModel<Boolean> at runtime, so Gson can
 * parse into it.
 */
package com.base.record.viewmodel

import com.base.api.BaseModel
import com.google.gson.reflect.TypeToken

class RecordViewModelSendAuthResponseModel : TypeToken<BaseModel<Boolean>>()
