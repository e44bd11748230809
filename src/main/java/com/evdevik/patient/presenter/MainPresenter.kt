/*
 * Each method sends one request by calling the matching method on a singleton HTTP service
 * manager. It passes the caller's type value through unchanged, along with the view from
 * getView(), so the result is delivered to that IHttpView instead of being returned. The presenter
 * keeps no state of its own, and the calls can be made in any order.
 */
package com.evdevik.patient.presenter

import com.evdevik.base.base.BasePresenter
import com.evdevik.base.http.IHttpView
import com.evdevik.base.http.manager.HttpPatientServiceManager
import com.evdevik.base.http.manager.HttpUserServiceManager
import com.evdevik.base.manager.UserManager

class MainPresenter: BasePresenter<IHttpView>() {


    fun queryUpdate(version: String, type: Int) {
        HttpUserServiceManager.getInstance().queryUpdate(version, type, getView())
    }

    /**
     * The skip check is sent only when a user is logged in; otherwise the call does nothing and
     * the view gets no callback.
     */
    fun checkSkip(type: Int) {
        if(UserManager.getInstance().isLogin()){
            // This is the only request routed to the patient service manager; every other method
            // here uses the user service manager.
            HttpPatientServiceManager.getInstance().checkSkip(type, getView())
        }
    }


    fun queryAd(type: Int){
        HttpUserServiceManager.getInstance().queryAd(type,getView())
    }

    fun getMessagePoint(type: Int){
        HttpUserServiceManager.getInstance().getMessagePoint(type,getView())
    }

    fun active(type: Int) {
        HttpUserServiceManager.getInstance().active(type,getView())

    }

    /**
     * The key goes to getConfigTips, not to getConfig, which takes only the type.
     */
    fun getAppConfig(key: String, type: Int) {
        HttpUserServiceManager.getInstance().getConfigTips(key,type,getView())
    }

    fun getConfig(type: Int) {
        HttpUserServiceManager.getInstance().getConfig(type,getView())
    }

    fun communityRedPoint(type: Int) {
        HttpUserServiceManager.getInstance().communityRedPoint(type,getView())
    }
    fun getContact(type: Int){
        HttpUserServiceManager.getInstance().getContact(type,getView())
    }

    fun latestUserProtocol(type: Int) {
        HttpUserServiceManager.getInstance().latestUserProtocol(type,getView())
    }

    fun getResourceList(type: Int) {
        HttpUserServiceManager.getInstance().getResourceList(type,getView())
    }

    fun behavior(type: Int) {
        HttpUserServiceManager.getInstance().behavior(type,getView())
    }

    fun getAuthStatus(type: Int) {
        HttpUserServiceManager.getInstance().getAuthStatus(type,getView())
    }

    fun saveAuthStatus(type: Int) {
        HttpUserServiceManager.getInstance().saveAuthStatus(type,getView())

    }

    fun currentTime(type: Int) {
        HttpUserServiceManager.getInstance().currentTime(type,getView())

    }


}
