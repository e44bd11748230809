/*
 * Passes smart-report video requests to the shared HttpUserServiceManager, along with the caller's
 * request type and this presenter's view, so results come back through that view.
 */
package com.evdevik.user.presenter

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpUserServiceManager

class SmartReportPresenter : BasePresenter<IHttpView>() {

    fun getVideoList(reportId: String, type: Int) {
        HttpUserServiceManager.getInstance().getVideoList(reportId, type, view)
    }

    fun getVideoGoodList(videoId: String, type: Int) {
        HttpUserServiceManager.getInstance().getVideoGoodList(videoId, type, view)
    }
}
