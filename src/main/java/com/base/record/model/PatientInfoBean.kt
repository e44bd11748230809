/*
 * Mutable patient profile whose fields start as null, zero or false until set. Several fields are
 * typed Any? and accept any value.
 */
package com.base.record.model

class PatientInfoBean {
    var guideMenopause: String? = null
    var menopauseDate: String? = null
    var userRole: String? = null
    var relatedUser: Any? = null
    var gmtModified: String? = null
    var extraTag: Any? = null
    /**
     * Java callers get this getter as isCanUpdate instead of getCanUpdate.
     */
    @get:JvmName("isCanUpdate")
    var canUpdate = false
    var address: String? = null
    var cancerTypeId = 0
    var treatmentHospital: Any? = null
    var mainStatus: String? = null
    var idCard: String? = null
    var sex: String? = null
    var treatmentDoctor: Any? = null
    /**
     * Likewise exposed to Java as isUpdateWarning.
     */
    @get:JvmName("isUpdateWarning")
    var updateWarning = false
    var weight: String? = null
    var source: Any? = null
    var gmtCreate: String? = null
    var userId: String? = null
    var areaCode: String? = null
    var mrCode: Any? = null
    var phone: String? = null
    var name: String? = null
    var id = 0
    var age = 0
    var treatmentDate: Any? = null
    var height: String? = null
}
