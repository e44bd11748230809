/*
 * Key names that UserManager passes to SPUtils to persist session and profile values. Renaming a
 * key leaves values saved under the old name unreachable.
 */
package com.base.patientloginviewservice

class SPConstants {
    companion object {
        const val TOKEN = "token"
        const val USER_ID = "user_id"
        const val PHONE = "phone"
        const val USER_NAME = "user_name"
        const val USER_HEAD = "user_head"
        const val CANCER_ID = "CANCER_ID"
        const val RECORD_ID = "RECORD_ID"
        const val AREA_CODE = "AREA_CODE"
        /**
         * Backs UserManager.specialLogin.
         */
        const val DEBUG_LOGIN = "debug_login"
        const val USER_SEX = "user_sex"
    }
}
