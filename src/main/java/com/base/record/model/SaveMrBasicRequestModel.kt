package com.base.record.model

/**
 *
 * <pre>
 * desc   : 保存病例页面基础信息数据Model
</pre> *
 */
data class SaveMrBasicRequestModel(val userId: String, var phone: String, val name: String, val idCard: String,
                                   val height: String, val weight: String, val address: String, val cancerTypeId: Int,
                                   var guideMenopause: Int, var menopauseDate: String, var userRole: String?,
                                   var scene: String = "mr", var source: String = "APP")
