/*
 * Click callback that receives the AddressSelector, a nullable CityInterface and a tab index, and
 * returns a Boolean.
 */
package com.base.record.view.address

import com.base.record.view.AddressSelector

/**
 * 城市、区域点击事件
 *
 */
interface OnItemClickListener {
    fun itemClick(selector: AddressSelector?,city: CityInterface?,tabPosition:Int):Boolean
}
