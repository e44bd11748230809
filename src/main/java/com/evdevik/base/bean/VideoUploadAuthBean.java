/*
 * The VOD upload grant for one video: the upload credential, the upload address and the id the
 * video will have.
 */
package com.evdevik.base.bean;

public class VideoUploadAuthBean {
    public String uploadAuth;
    public String uploadAddress;
    public String uploadVideoId;
}
