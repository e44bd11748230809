/*
 * Cleans a name or remark typed by the user before it is sent: null becomes "", characters
 * outside the basic multilingual plane (emoji and the like, which the backend does not store) and
 * control characters are dropped, and the ends are trimmed.
 */
package com.base.record.fragment

object StrUtil {

    @JvmStatic
    fun getStr(text: String?): String {
        if (text == null) {
            return ""
        }
        val builder = StringBuilder()
        for (c in text) {
            if (!Character.isSurrogate(c) && !Character.isISOControl(c)) {
                builder.append(c)
            }
        }
        return builder.toString().trim()
    }
}
