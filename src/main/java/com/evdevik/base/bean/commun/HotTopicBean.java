/*
 * A hot topic of the community plaza: its id, name, small picture, the scheme that opens it and
 * the reason it is ranked on top ("" when none).
 */
package com.evdevik.base.bean.commun;

public class HotTopicBean {
    public String topicId;
    public String topicName;
    public String smallPicUrl;
    public String scheme;
    public String topReason;

    public String getTopicId() {
        return topicId;
    }

    public String getTopReason() {
        return topReason == null ? "" : topReason;
    }
}
