/*
 * Cancer type entry; id is matched against the stored CANCER_ID preference.
 */
package com.base.record.model

data class CancerBean(
    var id: Int,
    var cancerTypeId: Int,
    var name: String?,
    var inUse: Int,
    var picUrl: String?
)
