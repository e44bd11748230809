/*
 * The analytics event an exposed view reports: the event id and its parameters, which the exposure
 * helper completes with the start or end type before sending.
 */
package com.evdevik.base.bean;

import java.util.HashMap;

public class EventBean {
    public String eventId;
    public HashMap<String, String> eventMap;

    public EventBean(String eventId, HashMap<String, String> eventMap) {
        this.eventId = eventId;
        this.eventMap = eventMap;
    }
}
