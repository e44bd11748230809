/*
 * A hot diary collection of the community plaza: its id, name, picture, the scheme that opens it
 * and the reason it is ranked on top ("" when none).
 */
package com.evdevik.base.bean.commun;

public class HotCollectionBean {
    public String collectionId;
    public String collectionName;
    public String picUrl;
    public String scheme;
    public String topReason;

    public String getCollectionId() {
        return collectionId;
    }

    public String getTopReason() {
        return topReason == null ? "" : topReason;
    }
}
