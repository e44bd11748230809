/*
 * One entry of the feedback history as the history screen lists it: the feedback's id, its
 * author, the category picked, the text and picture links sent, the reply, and the creation time.
 * The feedback list endpoint parses into its subclass FeedbackBean.
 */
package com.evdevik.base.bean.medication;

import java.util.List;

public class MedicationReminderBean {
    public String id;
    public String userId;
    public String category;
    public String feedbackContent;
    public List<String> picUrls;
    public String replyContent;
    public String gmtCreate;
}
