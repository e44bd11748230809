/*
 * A request handed to a service of the ServiceManager: the path names what is asked for, and the
 * data map carries its arguments by name.
 */
package com.base.servicemanager

data class ServiceRequestModel(val path: String, val data: Map<String, Any?>?)
