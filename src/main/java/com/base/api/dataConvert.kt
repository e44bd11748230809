/*
 * Checks the result code of a backend answer. A success code ("SUCCESS" or "00000") gives the
 * model back; any other code throws an exception carrying the answer's message, which the view
 * models catch and show. An expired login ("INVALID_TOKEN" or "SESSION_TIME_OUT") is first
 * reported through the ServiceManager under "INVALID_TOKEN", where the app logs the user out.
 */
package com.base.api

import com.base.servicemanager.ServiceManager

fun <T> dataConvert(model: BaseModel<T>): BaseModel<T> {
    when (model.code) {
        "SUCCESS", "00000" -> return model
        "INVALID_TOKEN", "SESSION_TIME_OUT" ->
            ServiceManager.getInstance().onDo("INVALID_TOKEN", model.msg, null, null)
    }
    throw IllegalStateException(model.msg ?: model.code)
}
