/*
 * Has the same two fields as RedPointBean: a message type and its red-point count.
 */
package com.evdevik.base.bean.user;

public class PointBean {
    public String messageType;
    public int messageRedPointCount;
}
