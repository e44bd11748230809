/*
 * The patient's basic record (name, sex, age, id card, height, weight, address and area code, main
 * status, cancer type ...). It is the record module's PatientInfoBean under the app's bean
 * package, so both record screens read one bean.
 */
package com.evdevik.base.bean.patient

typealias PatientInfoBean = com.base.record.model.PatientInfoBean
