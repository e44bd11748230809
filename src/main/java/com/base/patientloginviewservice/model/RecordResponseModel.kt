/*
 * Holds a record's id, cancer type id, area code and sex, all nullable.
 */
package com.base.patientloginviewservice.model

data class RecordResponseModel(var id: Int?, var cancerTypeId: Int?, var areaCode: String?, var sex: String?)
