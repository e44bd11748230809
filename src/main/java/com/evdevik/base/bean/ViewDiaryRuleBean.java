/*
 * The points reward for watching a diary: how long it must be watched (seconds; 0 means no reward)
 * and the points earned.
 */
package com.evdevik.base.bean;

public class ViewDiaryRuleBean {
    public int durationTime;
    public int score;
}
