/*
 * Stand-in for IExposureStateChangeListener of the RecyclerView exposure library (com.wp.exposure),
 * which only JitPack serves: told when the exposure data of a list item starts or stops being
 * exposed (shown over the helper's valid area percentage), with the item's adapter position.
 */
package com.wp.exposure

interface IExposureStateChangeListener<in T> {
    fun onExposureStateChange(bindExposureData: T, position: Int, inExposure: Boolean)
}
