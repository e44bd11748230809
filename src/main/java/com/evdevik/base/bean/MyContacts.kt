/*
 * A contact entry whose fields all default, so it needs no arguments.
 */
package com.evdevik.base.bean

data class MyContacts(
        var name:String="",
        var phone:String="",
        var note:String="",

        var id:String="",
)
