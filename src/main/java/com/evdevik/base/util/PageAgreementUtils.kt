/*
 * Builds an Intent for the activity class whose fully qualified name is in the agreement's page,
 * copies each PageParam into it as an extra converted by its numeric type code, and starts it from
 * the current activity held by ServiceManager.
 */
package com.evdevik.base.util

import android.content.Intent

import com.base.servicemanager.ServiceManager
import com.google.gson.Gson

import java.io.Serializable

object PageAgreementUtils {

    fun go(pageAgreement: PageAgreement){
        val gson = Gson()
        // Class.forName throws ClassNotFoundException when page is not a loadable class name.
        val intent: Intent = Intent(ServiceManager.getInstance().currentActivity,Class.forName(pageAgreement.page))
        pageAgreement.params.forEach {
            // The type code is compared to ParamType ordinals, so codes with no branch here, such
            // as MAP, add no extra.
            when (it.type){
                ParamType.STRING.ordinal -> intent.putExtra(it.key,it.value)
                ParamType.INT.ordinal -> intent.putExtra(it.key,it.value.toInt())
                ParamType.DOUBLE.ordinal -> intent.putExtra(it.key,it.value.toDouble())
                ParamType.FLOAT.ordinal -> intent.putExtra(it.key,it.value.toFloat())
                ParamType.SHORT.ordinal -> intent.putExtra(it.key,it.value.toShort())
                ParamType.LONG.ordinal -> intent.putExtra(it.key,it.value.toLong())
                // toBoolean yields true only for "true" in any case; any other text becomes false.
                ParamType.BOOLEAN.ordinal -> intent.putExtra(it.key,it.value.toBoolean())
                // JSON text becomes Gson's own Serializable form: a map, a list, a string or a number.
                ParamType.OBJECT.ordinal -> intent.putExtra(it.key,
                    gson.fromJson(it.value, Any::class.java) as Serializable?
                )
            }
        }

        ServiceManager.getInstance().currentActivity?.startActivity(intent)
    }
}
