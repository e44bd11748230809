/*
 * Automatic click statistics: viewClickEvent, called from click handlers, sends one event for the
 * clicked view while sending is on (setSendClickEvent; on by default). The event id is the
 * screen's class name and the view's id name ("MainActivity/iv_close"); its parameters say the
 * page, the view and, for a text view, its text. A view without an id is not counted.
 */
package com.starfish.event

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.TextView
import com.evdevik.base.help.dc.DCUtils

class AutoEventService private constructor() {

    companion object {
        private val sInstance: AutoEventService by lazy { AutoEventService() }

        fun getInstance(): AutoEventService = sInstance
    }

    private var sendClickEvent = true

    fun setSendClickEvent(send: Boolean) {
        sendClickEvent = send
    }

    fun viewClickEvent(view: View?) {
        if (!sendClickEvent || view == null || view.id == View.NO_ID) {
            return
        }
        try {
            val idName = view.resources.getResourceEntryName(view.id)
            val page = findActivity(view.context)?.javaClass?.simpleName ?: ""
            val params = HashMap<String, String>()
            params["page"] = page
            params["view"] = idName
            if (view is TextView) {
                params["text"] = view.text.toString()
            }
            DCUtils.onAutoEvent("$page/$idName", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }
}
