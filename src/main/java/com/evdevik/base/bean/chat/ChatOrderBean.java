/*
 * A consultation order shown in the chat banner: its service type ("graphic_consultation",
 * "phone_consultation", "video_consultation"), its status ("INIT", "WAIT_ACCEPT" ...), the time
 * line and guide text, its start and end times, and the seconds left, which the banner counts down.
 */
package com.evdevik.base.bean.chat;

public class ChatOrderBean {
    public String serviceType;
    public String currentStatus;
    public String timeDesc;
    public String guide;
    public String gmtStart;
    public String gmtEnd;
    public long countDownSeconds;
}
