/*
 * One chat message as the dialogue API returns it: its id, who sent it (dialogueSource "patient",
 * "doctor" ...; sourceUserId), its content type (97 to 99 are system lines, 11 a voice clip ...),
 * the content (text, or JSON for cards), the creation time ("yyyy-MM-dd HH:mm:ss"), the scheme a
 * card opens, and the sender's identity decorations. The client adds showTime (whether a time line
 * is shown above it), opened (a voice clip was played) and audioText (its transcript).
 */
package com.evdevik.base.bean.chat;

import com.evdevik.base.bean.commun.UserRecommendListBean;

public class ChatBean {
    public String dialogueId;
    public String dialogueSource;
    public String sourceUserId;
    public int contentType;
    public String content;
    public String gmtCreate;
    public String schema;
    public String audioText;
    public boolean opened;
    public boolean showTime;
    public UserRecommendListBean.Identity identity;

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }
}
