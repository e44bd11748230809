/*
 * One record category of the record module's summary page (the "summarys" list): the app's
 * com.evdevik.base.bean.patient.RecordMenuBean (type, name, count, picture) under the module's
 * own package name.
 */
package com.base.record.model

class RecordMenuBean : com.evdevik.base.bean.patient.RecordMenuBean()
