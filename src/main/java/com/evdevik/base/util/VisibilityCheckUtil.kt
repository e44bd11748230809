/*
 * Provides a view check that returns false for every view.
 */
package com.evdevik.base.util

import android.graphics.Rect
import android.view.View

object VisibilityCheckUtil {

    fun check(view: View): Boolean {
        Rect()
        return false
    }

}
