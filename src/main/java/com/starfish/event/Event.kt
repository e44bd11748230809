/*
 * The statistics ids the login and record modules send through EventUtils. They are the app's
 * ids of com.evdevik.base.help.dc.DCEvent under the names these modules use: the id prefix
 * (eventId, also getEventId()), the action codes v0001 to v0004 and the pages of the login
 * manager, the phone manager and the record screens.
 */
package com.starfish.event

import com.evdevik.base.help.dc.DCEvent

object Event {
    @get:JvmName("eventIdValue")
    val eventId: String
        get() = DCEvent.eventId

    fun getEventId(): String = DCEvent.eventId

    //曝光事件
    val v0001: String get() = DCEvent.v0001
    //曝光坑位事件
    val v0002: String get() = DCEvent.v0002
    //轮播图滑动事件
    val v0003: String get() = DCEvent.v0003
    //点击推荐事件
    val v0004: String get() = DCEvent.v0004

    object Mine {
        //登录管理
        val LOGIN_MANAGER: String get() = DCEvent.Mine.LOGIN_MANAGER
        //手机号管理
        val PHONE_MANAGER = "${DCEvent.eventId}00050013"
    }

    object Record {
        val detail: String get() = DCEvent.Record.Detail
        val info: String get() = DCEvent.Record.Info
        val upload: String get() = DCEvent.Record.Upload
        val write: String get() = DCEvent.Record.Write
    }
}
