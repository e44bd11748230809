package com.evdevik.community.util;

/**
 * Sort options for community content, each pairing a display title with its dimension key.
 */
public enum CommunityDimens {

    SUM("推荐", "sum"),
    HEAT("按热度", "heat"),
    TIME("按时间", "time");


    public String title;
    public String dimens;
    CommunityDimens(String title, String dimens) {
        this.title = title;
        this.dimens = dimens;
    }
}
