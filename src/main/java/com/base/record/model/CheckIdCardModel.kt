/*
 * Holds an ID card check result; phonesAndUserId may be null.
 */
package com.base.record.model

data class CheckIdCardModel(
    val duplicate: Boolean,
    val age:Int,
    val sex:String,
    var message:String,
    var phonesAndUserId: ArrayList<Phone>?
)
