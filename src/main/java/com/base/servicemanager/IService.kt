/*
 * A service without its own screens: call runs the request named by the request's path and hands
 * the answer to the block.
 */
package com.base.servicemanager

interface IService {
    suspend fun call(requestModel: ServiceRequestModel, block: ((ServiceResponseModel, Any?) -> Unit)?)
}
