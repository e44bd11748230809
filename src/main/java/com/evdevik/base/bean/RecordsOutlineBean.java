/*
 * The record outline returned by the outlineV2 endpoint: whether the case summary is open to
 * show, the summary text, and the server's message.
 */
package com.evdevik.base.bean;

public class RecordsOutlineBean {

    public boolean crOpen;
    public String caseRecordView;
    public String message;
}
