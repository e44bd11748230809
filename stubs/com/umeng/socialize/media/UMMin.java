/*
 * Stand-in for the Umeng share SDK's WeChat mini-program share: the fallback web url, the page
 * path inside the mini-program and the mini-program's original id (user name).
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
