/*
 * A service that owns screens and is looked up in the ServiceManager by its path. It hands out
 * its fragments and views, opens its activities and answers calls through the given blocks.
 */
package com.base.servicemanager

import android.view.View
import androidx.fragment.app.Fragment

interface IViewService {
    /**
     * The name under which the ServiceManager finds this service.
     */
    val path: String

    fun getFragment(requestModel: ServiceRequestModel): Fragment

    fun getView(requestModel: ServiceRequestModel): View

    suspend fun call(requestModel: ServiceRequestModel, block: (ServiceResponseModel, Any?) -> Unit)

    fun openActivity(requestModel: ServiceRequestModel, block: ((ServiceResponseModel, Any?) -> Unit)?)
}
