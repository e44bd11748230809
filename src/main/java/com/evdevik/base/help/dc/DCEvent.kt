/*
 * Holds the analytics identifiers passed to DCUtils.onEvent: page ids grouped by app area in
 * nested objects, and four-digit action codes v0000 to v0014 sent alongside a page id, as
 * UpdateDialog pairs Home.Home with v0012 or v0013. Every page id is the three-character eventId
 * followed by an eight-digit suffix.
 */
package com.evdevik.base.help.dc

object DCEvent {
    /**
     * Prefix of every id below; the templates read it when each object initializes, so changing it
     * changes all derived ids.
     */
    val eventId = "011"
    //默认点击事件
    val v0000 = "0000"
    //曝光事件
    val v0001 = "0001"
    //曝光坑位事件
    val v0002 = "0002"
    //轮播图滑动事件
    val v0003 = "0003"
    //点击推荐事件
    val v0004 = "0004"
    //点击筛选事件
    val v0005 = "0005"
    //点击列表事件
    val v0006 = "0006"
    //点进二级页面事件
    val v0007 = "0007"
    //点击Tab事件
    val v0008 = "0008"
    //点击搜索事件
    val v0009 = "0009"
    //点击banner事件
    val v0010 = "0010"
    //点击广告事件
    val v0011 = "0011"
    //点击确定
    val v0012 = "0012"
    //点击取消
    val v0013 = "0013"
    //跳过广告
    val v0014 = "0014"

    /**
     * For example this becomes "011" + "00000001" = "01100000001", eleven characters like every
     * other id here.
     */
    val Error = "${eventId}00000001"
    val UserTime = "${eventId}00000000"
    // Other spellings used by callers, pointing at the same ids
    @JvmField val userTime = UserTime
    @JvmField val V0001 = v0001
    @JvmField val V0002 = v0002
    @JvmField val V0003 = v0003

    object Home {
        val Home = "${eventId}00020001"
        val GUIDE = "${eventId}00020003"
        val Welcome = "${eventId}00020004"
        @JvmField val home = Home
        @JvmField val welcome = Welcome
        /**
         * Not every id in an object shares its middle digits: this one uses 0016, unlike the 0002
         * of the others in Home.
         */
        val CREATE_RECORD_DIALOG = "${eventId}00160009"
    }

    object Community {
        val Home = "${eventId}00030001"
        val DiaryDetail = "${eventId}00030002"
        val UserDetail = "${eventId}00030003"
        val DiaryEdit = "${eventId}00030004"
        /**
         * Likewise DiaryAd carries 0001, and RECOMMEND and PLAZA carry 0016, while the rest of
         * Community use 0003.
         */
        val DiaryAd = "${eventId}00010015"
        val RECOMMEND = "${eventId}00160008"
        val PLAZA = "${eventId}00160010"
        @JvmField val home = Home
    }

    object Message {
        val Home = "${eventId}00040001"
        val System = "${eventId}00040002"
        val Community = "${eventId}00040003"
        val Private = "${eventId}00040004"
        @JvmField val home = Home
        @JvmField val system = System
        @JvmField val `private` = Private
    }

    object Mine {
        val Home = "${eventId}00050001"
        val Collection = "${eventId}00050002" //收藏进
        val Coupon = "${eventId}00050003"  //复诊券进
        val Address = "${eventId}00050004" //地址进
        val Order = "${eventId}00050005" //处方单进
        val Invitation = "${eventId}00050006" //邀请进
        val Customer = "${eventId}00050007" //客服进
        val Scan = "${eventId}00050008" //扫一扫进
        val Pay = "${eventId}00050009" //会员进
        val LOGIN_MANAGER = "${eventId}00050012" //登录管理
        @JvmField val home = Home
        @JvmField val collection = Collection
        @JvmField val coupon = Coupon
        @JvmField val customer = Customer
        @JvmField val scan = Scan
        @JvmField val pay = Pay
    }

    object Doctor {
        val List = "${eventId}00060001"
        val Detail = "${eventId}00060002"
        val Chat = "${eventId}00060003"
        val Desc = "${eventId}00060004"
        @JvmField val list = List
        @JvmField val chat = Chat
    }

    object Faq {

        val List = "${eventId}00070001"
        val Asking = "${eventId}00070002"
        val Detail = "${eventId}00070003"
        @JvmField val list = List
        @JvmField val asking = Asking
        @JvmField val detail = Detail
    }

    object Record {
        val Detail = "${eventId}00080001"
        val Upload = "${eventId}00080002"
        val Info = "${eventId}00080003"
        val Sort = "${eventId}00080004"
        val Write = "${eventId}00080005"
        @JvmField val detail = Detail
        @JvmField val upload = Upload
        @JvmField val info = Info
        @JvmField val write = Write
    }

    object CurePlan {
        val List = "${eventId}00090001" //plan_list
        @JvmField val list = List
    }

    object Report {
        val Video = "${eventId}00130001" //report_video
        @JvmField val video = Video
    }
}
