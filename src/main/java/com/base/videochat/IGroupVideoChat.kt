/*
 * A video meeting the user joined: showDefaultChat opens its standard screen on the activity, with
 * the given picture for people without a camera image.
 */
package com.base.videochat

import android.app.Activity

interface IGroupVideoChat {
    fun showDefaultChat(headRes: Int, activity: Activity?)
}
