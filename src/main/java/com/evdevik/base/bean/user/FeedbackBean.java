/*
 * A feedback record of the feedback list endpoint. Its fields are those of the history screen's
 * item, MedicationReminderBean, so the parsed records can be shown there as they are.
 */
package com.evdevik.base.bean.user;

import com.evdevik.base.bean.medication.MedicationReminderBean;

public class FeedbackBean extends MedicationReminderBean {
}
