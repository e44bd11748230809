/*
 * Builds a SaveMrBasicRequestModel from the given fields and sends it through
 * apiService.saveMrBasic, returning that call's result.
 */
package com.base.record.viewmodel

import com.base.record.model.SaveMrBasicRequestModel

// Without a cancer type no request model is built and null is sent.
suspend fun RecordViewModel.saveMrBasicData(
    cancerTypeId: Int?,
    userId: String,
    phone: String,
    name: String,
    idCard: String,
    height: String,
    weight: String,
    addressCode: String,
    guideMenopause: Int,
    menopauseDate: String,
    userRole: String?
) = apiService.saveMrBasic(
    cancerTypeId?.run {
        // The arguments are positional, so their order must match the constructor's parameters
        // exactly; cancerTypeId is smart-cast to a non-null Int and sits eighth, after
        // addressCode.
        SaveMrBasicRequestModel(
            userId,
            phone,
            name,
            idCard,
            height,
            weight,
            addressCode,
            cancerTypeId,
            guideMenopause,
            menopauseDate,
            userRole
        )
    }
)
