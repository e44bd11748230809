/*
 * One analytics event in the batch posted by uploadEvent: the app id, the install id, the event id
 * (arg1), the hour and minute it was sent (arg2, arg3) and its parameters as "key=value," text.
 */
package com.evdevik.base.bean;

public class UploadEventBean {
    public String app_id;
    public String utdid;
    public String arg1;
    public String arg2;
    public String arg3;
    public String args;
}
