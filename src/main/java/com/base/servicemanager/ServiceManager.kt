/*
 * The registry through which the app's modules reach each other by name. View services (screens
 * of another module) are found by their path; hooks are registered under a path with registerAop
 * (kept until unRegisterAop) or registerSingleAop (dropped after their first call), and onDo
 * hands data, context and the caller's result block to the hooks of a path. It also holds the
 * application and the activity on screen: once the application is set, the activity that resumed
 * last is tracked through the activity lifecycle callbacks (setCurrentActivity may set it too).
 */
package com.base.servicemanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

class ServiceManager private constructor() {

    companion object {
        @get:JvmName("instanceValue")
        val instance: ServiceManager by lazy { ServiceManager() }

        fun getInstance(): ServiceManager = instance
    }

    /**
     * The view services of the app's modules: path to class name. Each is created by reflection
     * on its first lookup, so this registry does not depend on the modules it serves.
     */
    private val viewServiceClasses = mapOf(
        "loginViewService" to "com.base.patientloginviewservice.LoginViewService"
    )
    private val viewServices = HashMap<String, IViewService>()
    private val aopMap = HashMap<String, ServiceAopListener>()
    private val singleAopMap = HashMap<String, ServiceAopListener>()

    private var app: Application? = null
    private var activityRef: WeakReference<Activity>? = null

    var application: Application
        get() = app ?: throw IllegalStateException("ServiceManager.application is not set")
        set(value) {
            if (app === value) {
                return
            }
            app = value
            value.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    setCurrentActivity(activity)
                }

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityResumed(activity: Activity) {
                    setCurrentActivity(activity)
                }

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {
                    if (currentActivity === activity) {
                        activityRef = null
                    }
                }
            })
        }

    /**
     * The activity that resumed last, or null once it is destroyed.
     */
    val currentActivity: Activity?
        get() = activityRef?.get()

    fun setCurrentActivity(activity: Activity?) {
        activityRef = if (activity == null) null else WeakReference(activity)
    }

    @Synchronized
    fun getViewService(path: String): IViewService? {
        viewServices[path]?.let { return it }
        val className = viewServiceClasses[path] ?: return null
        val service = Class.forName(className).getDeclaredConstructor().newInstance() as IViewService
        viewServices[path] = service
        return service
    }

    fun registerAop(path: String, listener: ServiceAopListener) {
        aopMap[path] = listener
    }

    /**
     * The listener is called by the next onDo of the path only.
     */
    fun registerSingleAop(path: String, listener: ServiceAopListener) {
        singleAopMap[path] = listener
    }

    fun unRegisterAop(path: String) {
        aopMap.remove(path)
        singleAopMap.remove(path)
    }

    /**
     * Calls the hooks registered under the path, the lasting one first, then the one-shot one
     * (which is removed before it runs). A path without hooks does nothing.
     */
    fun onDo(
        path: String,
        data: Any?,
        context: Context?,
        block: ((ServiceResponseModel, Any?) -> Unit)?
    ) {
        aopMap[path]?.onDo(path, data, context, block)
        singleAopMap.remove(path)?.onDo(path, data, context, block)
    }
}
