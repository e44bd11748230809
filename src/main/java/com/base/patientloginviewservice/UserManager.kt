/*
 * Provides a process-wide facade over SPUtils for the logged-in user's session and profile. Every
 * property reads and writes straight through to storage under an SPConstants key. Nothing is
 * cached in the object, so a read always reflects the latest write. Login state is not stored
 * separately: it is derived from whether a user id is present.
 */
package com.base.patientloginviewservice

import android.text.TextUtils
import com.base.util.SPUtils

class UserManager private constructor() {
    companion object {
        private var instance: UserManager? = null
        /**
         * Lazily creates the single instance under a lock, checking again inside the lock so that
         * two racing callers don't build two instances.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: UserManager().also {
                    instance = it
                }
            }
    }


    var specialLogin:Boolean
    get() {
        // Reads false until a value has been written.
        return SPUtils.getBoolean(SPConstants.DEBUG_LOGIN, false)
    }
    set(value) {
        SPUtils.setBoolean(SPConstants.DEBUG_LOGIN,value)
    }
    var userName: String?
        get() {
            return SPUtils.getString(SPConstants.USER_NAME, "")
        }
        set(value) {
            // A failed write is printed and swallowed, so the caller carries on as if it
            // succeeded. The userId, phone and token setters let the same failure propagate.
            try {
                SPUtils.setString(SPConstants.USER_NAME, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    var userHead: String?
        get() {
            return SPUtils.getString(SPConstants.USER_HEAD, "")
        }
        set(value) {
            try {
                SPUtils.setString(SPConstants.USER_HEAD, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    var userId: String?
        get() {
            // Called without a default, unlike userName and phone. isLogin treats both null and
            // empty as logged out.
            return SPUtils.getString(SPConstants.USER_ID)
        }
        set(value) {
            SPUtils.setString(SPConstants.USER_ID, value)
        }

    var phone: String?
        get() {
            return SPUtils.getString(SPConstants.PHONE, "")
        }
        set(value) {
            SPUtils.setString(SPConstants.PHONE, value)
        }

    var token: String?
        get() {
            return SPUtils.getString(SPConstants.TOKEN, "")
        }
        set(value) {
            SPUtils.setString(SPConstants.TOKEN, value)
        }

    var recordId: Int
        get() {
            // Reads 0 when nothing has been stored. The same holds for cancerId.
            return SPUtils.getInteger(SPConstants.RECORD_ID, 0)
        }
        set(value) {
            SPUtils.setInteger(SPConstants.RECORD_ID, value)
        }

    var cancerId: Int
        get() {
            return SPUtils.getInteger(SPConstants.CANCER_ID, 0)
        }
        set(value) {
            SPUtils.setInteger(SPConstants.CANCER_ID, value)
        }

    var areaCode: String?
        get() {
            return SPUtils.getString(SPConstants.AREA_CODE)
        }
        set(value) {
            SPUtils.setString(SPConstants.AREA_CODE, value)
        }


    /**
     * Write-only: this class has no matching getter for USER_SEX.
     */
    fun setSex(sex: String?) {
        SPUtils.setString(SPConstants.USER_SEX, sex)
    }


    fun isLogin(): Boolean {
        // TextUtils.isEmpty is true for null or zero length. For example, after userId = "" this
        // returns false, while any non-empty id returns true.
        return !TextUtils.isEmpty(userId)
    }
}
