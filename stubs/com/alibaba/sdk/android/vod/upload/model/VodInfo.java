/*
 * Stand-in for the Aliyun VOD upload SDK's video description: the file name, its size in bytes
 * as text, and the title the video gets on the service.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {

    private String fileName;
    private String fileSize;
    private String title;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
