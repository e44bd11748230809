/*
 * Stand-in for the Aliyun VOD upload SDK's record of one queued file. VODUploadClientImpl creates
 * one per addFile, with the file's path, and passes it to every callback about that file.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadFileInfo {

    private final String filePath;

    public UploadFileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
