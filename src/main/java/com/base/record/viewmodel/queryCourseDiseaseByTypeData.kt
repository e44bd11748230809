/*
 * Calls apiService.queryCourseDiseaseByType directly and returns its result unchanged, with no
 * arguments.
 */
package com.base.record.viewmodel

suspend fun RecordViewModel.queryCourseDiseaseByTypeData() = apiService.queryCourseDiseaseByType()
