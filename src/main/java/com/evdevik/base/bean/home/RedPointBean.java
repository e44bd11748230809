/*
 * Pairs a message type with its red-point count held as an int.
 */
package com.evdevik.base.bean.home;

public class RedPointBean {
    /**
     * messageType : ALL
     * messageRedPointCount : 10
     */

    public String messageType;
    public int messageRedPointCount;
}
