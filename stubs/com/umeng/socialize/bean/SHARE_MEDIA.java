/*
 * Stand-in for the Umeng share SDK's platform list, limited to the platforms the app offers:
 * WeChat friends, WeChat moments, QQ and Sina Weibo. Each carries the name and the icon
 * (drawable name) the share board shows for it, and toSnsPlatform makes its board entry.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("微信", "umeng_socialize_wechat"),
    WEIXIN_CIRCLE("朋友圈", "umeng_socialize_wxcircle"),
    QQ("QQ", "umeng_socialize_qq"),
    SINA("新浪微博", "umeng_socialize_sina");

    private final String showWord;
    private final String icon;

    SHARE_MEDIA(String showWord, String icon) {
        this.showWord = showWord;
        this.icon = icon;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mKeyword = name().toLowerCase();
        platform.mShowWord = showWord;
        platform.mIcon = icon;
        platform.mPlatform = this;
        return platform;
    }
}
