/*
 * A collection a video diary belongs to: its name and the scheme that opens it.
 */
package com.evdevik.base.bean;

public class VideoCollectionBean {
    public String collectionName;
    public String collectionScheme;
}
