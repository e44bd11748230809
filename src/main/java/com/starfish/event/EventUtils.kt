/*
 * Sends the login and record modules' statistics events through the app's DCUtils: an event is a
 * page id plus an action code (or a whole event id), with optional string parameters; entries
 * with a null key or value are left out.
 */
package com.starfish.event

import com.evdevik.base.help.dc.DCUtils

object EventUtils {

    fun onEvent(page: String, ctrl: String) {
        DCUtils.onEvent(page, ctrl)
    }

    fun onEvent(page: String, ctrl: String, params: Map<out String?, String?>?) {
        DCUtils.onEvent(page, ctrl, toEventMap(params))
    }

    fun onEvent(eventId: String) {
        DCUtils.onEvent(eventId)
    }

    fun onEvent(eventId: String, params: Map<out String?, String?>?) {
        DCUtils.onEvent(eventId, toEventMap(params))
    }

    private fun toEventMap(params: Map<out String?, String?>?): Map<String, Any>? {
        if (params == null) {
            return null
        }
        val map = HashMap<String, Any>()
        for ((key, value) in params) {
            if (key != null && value != null) {
                map[key] = value
            }
        }
        return map
    }
}
