/*
 * Describes one product shown with a video: titles, selling point, image, price, quantity and ids.
 * The numbers are boxed, so each may be null.
 */
package com.evdevik.base.bean.user;

import java.io.Serializable;

public class VideoGoodBean implements Serializable {
    public String title;
    public String subTitle;
    public String sellPoint;
    public String image;
    public String origin;
    public Integer price;
    public Integer num;
    public Integer itemId;
    public String itemAlias;
    public String shareIcon;
    public String detailUrl;
    public String pageUrl;
}
