/*
 * The answer a service or a hook gives back through its result block: the path it answers and
 * the data it carries.
 */
package com.base.servicemanager

data class ServiceResponseModel(val path: String, val data: Any?)
