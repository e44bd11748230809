/*
 * Home-screen requests: each method takes one call from APIManager's service, passes it through
 * the inherited observable wrapper, and subscribes a MyObserver built from the caller's type and
 * view. The type value goes to the observer unchanged. A single shared manager comes from
 * getInstance, and no other state is kept between calls.
 */
package com.evdevik.base.http.manager

import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.api.APIManager
import com.evdevik.base.http.service.MyObserver

class HttpHomeServiceManager private constructor() :
    HttpBaseServiceManager() {
    companion object {
        /**
         * Null until getInstance first runs, then holds the one manager that every later call
         * returns.
         */
        private var instance: HttpHomeServiceManager? = null

        fun getInstance(): HttpHomeServiceManager {
            if (instance == null) {
                instance = HttpHomeServiceManager()
            }
            return instance!!
        }
    }

    /**
     * Asks for the resource list filtered to the single type "home_page_big_func". getHomeBanner
     * builds the same one-element list with "home_page_mid_banner" instead.
     */
    fun getHomeMenu(type: Int, view: IHttpView?) {
        val resTypeList: MutableList<String> = mutableListOf()
        resTypeList.add("home_page_big_func")
        observable(APIManager.getApiService().getResourceList(resTypeList))
            .subscribe(MyObserver(type, view))
    }

    fun getHomeBanner(type: Int, view: IHttpView?) {
        val resTypeList: MutableList<String> = mutableListOf()
        resTypeList.add("home_page_mid_banner")
        observable(APIManager.getApiService().getResourceList(resTypeList))
            .subscribe(MyObserver(type, view))
    }

    fun getScreen(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getScreen())
            .subscribe(MyObserver(type, view))
    }

    fun getHomeMsg(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getHomeMsg())
            .subscribe(MyObserver(type, view))
    }

    fun getSignStatus(type: Int, view: IHttpView?) {
        observable(APIManager.getApiService().getSignStatus())
            .subscribe(MyObserver(type, view))
    }

    /**
     * From here on the view parameter is non-null, so callers must pass a real view rather than
     * null.
     */
    fun getFloat(type: Int, view: IHttpView) {
        observable(APIManager.getApiService().getFloat())
            .subscribe(MyObserver(type, view))
    }

    fun getNoticeCount(type: Int, view: IHttpView) {
        observable(APIManager.getApiService().getNoticeCount())
            .subscribe(MyObserver(type, view))
    }

    fun pickUpStatus(type: Int, view: IHttpView) {
        observable(APIManager.getApiService().pickUpStatus())
            .subscribe(MyObserver(type, view))
    }


}
