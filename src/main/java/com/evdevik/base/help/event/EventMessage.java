/*
 * Holds an event-type string together with an arbitrary payload so both can be posted as one event
 * object.
 */
package com.evdevik.base.help.event;

public class EventMessage {
    public String type;
    public Object data;

    public EventMessage(String type, Object data){
        this.type = type;
        this.data = data;
    }
}
