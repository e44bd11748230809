/*
 * Reply to a cheer on a video: whether it counted and the video's new cheer count.
 */
package com.evdevik.base.bean;

public class VideoAddInteractBean {
    public boolean status;
    public int count;
}
