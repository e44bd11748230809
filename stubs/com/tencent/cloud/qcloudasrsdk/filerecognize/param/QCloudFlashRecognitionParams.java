/*
 * Stand-in for the Tencent Cloud flash speech recognition request: the audio file's path and its
 * format ("mp3", "wav", ...).
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

public class QCloudFlashRecognitionParams {

    private String path;
    private String voiceFormat;

    public static QCloudFlashRecognitionParams defaultRequestParams() {
        return new QCloudFlashRecognitionParams();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }
}
