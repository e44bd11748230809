/*
 * Stand-in for the data-providing side of the RecyclerView exposure library (com.wp.exposure): a
 * view inside a list item implements it to hand RecyclerViewExposureHelper the data that stands
 * for it in exposure reports (null for none).
 */
package com.wp.exposure

interface IProvideExposureData {
    fun provideData(): Any?
}
