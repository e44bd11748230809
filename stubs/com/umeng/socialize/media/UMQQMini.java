/*
 * Stand-in for the Umeng share SDK's QQ mini-program share: the fallback web url, the page path
 * inside the mini-program and the mini-program's app id.
 */
package com.umeng.socialize.media;

public class UMQQMini extends BaseMediaObject {

    private String path;
    private String miniAppId;

    public UMQQMini(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }
}
