/*
 * Describes one video with its background, share picture, URL, title and description, plus an
 * ItemConfig holding an int begin time.
 */
package com.evdevik.base.bean.user;

import java.io.Serializable;

public class VideoListBean implements Serializable  {
    public String backgroundUrl;
    public String videoUrl;
    public String sharePicUrl;
    public String videoId;
    public String title;
    public String videoDesc;
    public ItemConfig itemConfig;

    /**
     * An inner class, so each ItemConfig needs an enclosing VideoListBean.
     */
    public class ItemConfig implements Serializable {
        public int itemBeginTime;
    }

}
