/*
 * Forwards each home-screen request to a shared service manager singleton, passing along the
 * caller's type code and the presenter's view, so results reach the view through IHttpView
 * callbacks rather than return values; the presenter itself keeps no state.
 */
package com.welbevel.home.presenter

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpCommunityServiceManager
import com.evdevik.base.http.manager.HttpHomeServiceManager

/**
 * Each method reads this.view at call time, so a response goes to whichever view is attached when
 * the request is made.
 */
class HomePresenter : BasePresenter<IHttpView>() {


    fun getHomeMenu(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getHomeMenu(type, this.view)
    }

    fun getHomeBanner(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getHomeBanner(type, this.view)
    }

    fun getScreen(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getScreen(type, this.view)
    }


    //首页消息数量
    fun getHomeMsg(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getHomeMsg(type, this.view)
    }


    //标签
    fun getDiaryTag(type: Int) {
        // Unlike every other call here, tags come from the community manager rather than the home
        // manager.
        HttpCommunityServiceManager.getInstance()
            .getDiaryTag(type, this.view)
    }

    //签到
    fun getSignStatus(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getSignStatus(type, this.view)
    }

    //获取漂浮菜单
    fun getFloat(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getFloat(type, this.view)
    }

    //异常消息
    fun getNoticeCount(type: Int) {
        HttpHomeServiceManager.getInstance()
            .getNoticeCount(type, this.view)
    }

    //是否有快递和包裹
    fun pickUpStatus(type: Int) {
        HttpHomeServiceManager.getInstance()
            .pickUpStatus(type, this.view)
    }
}
