/*
 * Contract for city entries, each supplying a name string and a code string.
 */
package com.base.record.view.address

interface CityInterface {
    fun getCityName(): String
    fun getCityCode(): String
}
